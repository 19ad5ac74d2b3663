package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 设备下发通知模块发送心跳包
 */
public class X0167_SModule_Heart extends ICMD  {

}
