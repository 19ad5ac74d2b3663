package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 重置串口连接 0163 (ack Request 时); 字段未知, 只有指令码
 */
public class X0163_RSetUart extends ICMD {

}
