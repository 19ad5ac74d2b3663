package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 设置订阅号 0164 (ack Request 时); 字段未知, 只有指令码
 */
public class X0164_RUpdateTopic extends ICMD {

}
