/*
 * Server-side loader that returns a module's AES key and encoding for a given UID.
 */
package com.dorvilin.meter.mqtt;

import com.dorvilin.meter.mqtt.entity.ModuleInfo;

public interface ServerMQTTLoader extends MQTTLoader {
	/**
	 * 加载AES密钥
	 */
	public ModuleInfo keyAndEncoding(String uid);
}
