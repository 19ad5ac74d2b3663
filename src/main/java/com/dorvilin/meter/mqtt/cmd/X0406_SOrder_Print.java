/*
 * Print reply whose body is one hex string field; filling reads it with parseHex(2) and packing
 * writes it back with appendHex.
 */
package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;
import com.dorvilin.meter.mqtt.IMQTT;

/***
 * 
 * 设备打印
 */
public class X0406_SOrder_Print extends ICMD {
	private String result ;//2
	@Override
	public IMQTT packSubContent() {
		return super.packSubContent().appendHex(result);
	}
	
	@Override
	public void fillingSub() {
		result = super.parseHex(2);
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
