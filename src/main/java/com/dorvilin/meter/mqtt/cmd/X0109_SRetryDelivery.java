package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 绑定后再分发 0109 (ack Response 时); 字段未知, 只有指令码
 */
public class X0109_SRetryDelivery extends ICMD {

}
