package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 回应自动测试获取信号请求
 */
public class X0160_RLbslocRssis extends ICMD {

}
