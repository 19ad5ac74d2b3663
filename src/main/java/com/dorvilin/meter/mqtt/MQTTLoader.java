package com.dorvilin.meter.mqtt;

/**
 * 密钥与编码加载器标记接口, 见 ServerMQTTLoader / LocalMQTTLoader
 */
public interface MQTTLoader {
}
