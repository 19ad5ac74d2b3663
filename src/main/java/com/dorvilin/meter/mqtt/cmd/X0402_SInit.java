package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 汽车衡初始化检查 0402 (ack Response 时); 字段未知, 只有指令码
 */
public class X0402_SInit extends ICMD {

}
