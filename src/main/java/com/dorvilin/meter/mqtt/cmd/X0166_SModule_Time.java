package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

/***
 * 
 * 模端时间 0166 (ack Response 时); 字段未知, 只有指令码
 */
public class X0166_SModule_Time extends ICMD {

}
