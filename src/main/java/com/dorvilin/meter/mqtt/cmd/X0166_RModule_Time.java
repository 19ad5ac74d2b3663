package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 *回应模块主动获取云端时间请求
 */
public class X0166_RModule_Time extends ICMD {
	

}
