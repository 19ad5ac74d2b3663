package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * MQTT连接 0104 (ack Response 时); 字段未知, 只有指令码
 */
public class X0104_SMQTTLink extends ICMD {

}
