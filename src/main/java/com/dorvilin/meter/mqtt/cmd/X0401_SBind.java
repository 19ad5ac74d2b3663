package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 汽车衡绑定参数 0401 (ack Response 时); 字段未知, 只有指令码
 */
public class X0401_SBind extends ICMD {

}
