package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 设备下发已订阅主题Subscribe
 */
public class X0168_SModule_Subscribe extends ICMD {

}
