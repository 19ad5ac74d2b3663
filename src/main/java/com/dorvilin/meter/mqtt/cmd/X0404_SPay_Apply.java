package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 支付申请 0404 (ack Response 时); 字段未知, 只有指令码
 */
public class X0404_SPay_Apply extends ICMD {

}
