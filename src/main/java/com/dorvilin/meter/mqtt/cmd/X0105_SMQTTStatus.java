package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * MQTT状态 0105 (ack Response 时); 字段未知, 只有指令码
 */
public class X0105_SMQTTStatus extends ICMD {

}
