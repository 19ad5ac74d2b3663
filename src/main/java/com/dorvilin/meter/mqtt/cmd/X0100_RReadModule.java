package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 读取模块信息 0100 (ack Request 时); 字段未知, 只有指令码
 */
public class X0100_RReadModule extends ICMD {

}
