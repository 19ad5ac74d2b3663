package com.dorvilin.test.mqtt.entity;

import com.dorvilin.meter.mqtt.ICMD;

/**
 * 测试命令1请求实体
 */
public class TestCommand1Request extends ICMD {


}
