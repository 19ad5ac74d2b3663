package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 连接后初始化（基础） 0108 (ack Request 时); 字段未知, 只有指令码
 */
public class X0108_RBaseInit extends ICMD {

}
