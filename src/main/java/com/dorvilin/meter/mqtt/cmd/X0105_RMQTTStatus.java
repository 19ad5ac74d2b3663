package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 模块回应获取模块连接状态请求
 */
public class X0105_RMQTTStatus extends ICMD {
	
	

}
