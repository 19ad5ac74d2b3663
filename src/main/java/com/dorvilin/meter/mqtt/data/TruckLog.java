package com.dorvilin.meter.mqtt.data;

import com.dorvilin.meter.mqtt.IDATA;

/**
 * 汽车衡日志 (DSort 0200); 字段未知
 */
public class TruckLog extends IDATA {

}
