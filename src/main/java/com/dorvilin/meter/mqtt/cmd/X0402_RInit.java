package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 回应初始化交易
 */
public class X0402_RInit extends ICMD {
	//无消息体

}
