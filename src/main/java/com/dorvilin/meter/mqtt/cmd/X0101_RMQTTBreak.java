package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 模块通知或取云端断开请求
 */
public class X0101_RMQTTBreak extends ICMD {
	

}
