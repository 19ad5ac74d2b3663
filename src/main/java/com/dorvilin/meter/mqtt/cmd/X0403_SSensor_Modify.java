package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 汽车衡传感器变更 0403 (ack Response 时); 字段未知, 只有指令码
 */
public class X0403_SSensor_Modify extends ICMD {

}
