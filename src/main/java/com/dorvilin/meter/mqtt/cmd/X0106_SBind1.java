package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 绑定连接1 0106 (ack Response 时); 字段未知, 只有指令码
 */
public class X0106_SBind1 extends ICMD {

}
