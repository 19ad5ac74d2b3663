package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 回应重启模块请求
 */
public class X0162_RRestartSystem extends ICMD {
	//无返回值
	

}
