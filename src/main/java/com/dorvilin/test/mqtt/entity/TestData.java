package com.dorvilin.test.mqtt.entity;

import com.dorvilin.meter.mqtt.IDATA;

/**
 * 测试数据实体 (DSort 0101 / 00)
 */
public class TestData extends IDATA {


}
