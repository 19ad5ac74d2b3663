package com.dorvilin.meter.mqtt.data;

import com.dorvilin.meter.mqtt.IDATA;

/**
 * 汽车衡数据参数 (DSort 0201); 字段未知
 */
public class TruckData extends IDATA {

}
