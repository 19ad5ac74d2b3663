package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 读取定位信息+信号强度 0160 (ack Response 时); 字段未知, 只有指令码
 */
public class X0160_SLbslocRssis extends ICMD {

}
