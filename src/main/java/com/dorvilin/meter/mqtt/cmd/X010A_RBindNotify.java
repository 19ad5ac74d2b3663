package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 绑定状态通知 010A (ack Request 时); 字段未知, 只有指令码
 */
public class X010A_RBindNotify extends ICMD {

}
