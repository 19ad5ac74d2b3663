package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 汇报申请 0140 (ack Response 时); 字段未知, 只有指令码
 */
public class X0140_SReportApply extends ICMD {

}
