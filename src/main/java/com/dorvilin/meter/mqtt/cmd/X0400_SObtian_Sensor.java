package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 获取传感器信息 0400 (ack Response 时); 字段未知, 只有指令码
 */
public class X0400_SObtian_Sensor extends ICMD {

}
