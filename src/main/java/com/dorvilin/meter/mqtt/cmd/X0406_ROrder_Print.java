package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 订单打印 0406 (ack Request 时); 字段未知, 只有指令码
 */
public class X0406_ROrder_Print extends ICMD {

}
