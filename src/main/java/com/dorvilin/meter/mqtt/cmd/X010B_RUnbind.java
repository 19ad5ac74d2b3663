package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 遥控电表解绑请求
 */

public class X010B_RUnbind extends ICMD {
	

}
