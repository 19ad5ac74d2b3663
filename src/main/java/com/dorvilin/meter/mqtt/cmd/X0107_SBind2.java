package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 绑定连接2 0107 (ack Response 时); 字段未知, 只有指令码
 */
public class X0107_SBind2 extends ICMD {

}
