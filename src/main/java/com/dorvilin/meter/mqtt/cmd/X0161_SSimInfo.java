package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 读取sim卡信息 0161 (ack Response 时); 字段未知, 只有指令码
 */
public class X0161_SSimInfo extends ICMD {

}
