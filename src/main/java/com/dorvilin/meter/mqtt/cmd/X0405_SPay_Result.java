package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 支付结果 0405 (ack Response 时); 字段未知, 只有指令码
 */
public class X0405_SPay_Result extends ICMD {

}
