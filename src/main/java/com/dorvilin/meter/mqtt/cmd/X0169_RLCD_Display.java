package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * LCD显示 0169 (ack Request 时); 字段未知, 只有指令码
 */
public class X0169_RLCD_Display extends ICMD {

}
