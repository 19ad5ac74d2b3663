package com.dorvilin.meter.mqtt;

import com.dorvilin.meter.mqtt.entity.ModuleInfo;

/**
 * Local side: one ModuleInfo (key and encoding) for every frame, no UID lookup.
 */
public interface LocalMQTTLoader extends MQTTLoader {
	/**
	 * 加载AES密钥
	 */
	public ModuleInfo keyAndEncoding();
}
