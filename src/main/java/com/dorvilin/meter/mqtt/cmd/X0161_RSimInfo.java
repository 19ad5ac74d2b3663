package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 回应获取SIM卡信息请求
 */
public class X0161_RSimInfo extends ICMD {
	

}
