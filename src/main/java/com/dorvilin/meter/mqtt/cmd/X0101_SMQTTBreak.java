package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 设备下发断开
 */
public class X0101_SMQTTBreak extends ICMD {

}
