package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 支付申请 0404 (ack Request 时); 字段未知, 只有指令码
 */
public class X0404_RPay_Apply extends ICMD {

}
