package com.dorvilin.test.mqtt.entity;

import com.dorvilin.meter.mqtt.ICMD;

/**
 * 测试命令1返回实体
 */
public class TestCommand1Response extends ICMD {


}
