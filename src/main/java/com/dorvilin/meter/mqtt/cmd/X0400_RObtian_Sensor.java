/*
 * Sensor reply with one field, a sensor index kept as a string and passed through the parent's
 * binary append and parse helpers with width 4, so both directions use the same width.
 */
package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;
import com.dorvilin.meter.mqtt.IMQTT;

/***
 * 
 * 获取传感器数据反馈
 */
public class X0400_RObtian_Sensor extends ICMD {
	private String sensor_index; // 传感器下标

	public X0400_RObtian_Sensor() {
	}

	@Override
	public IMQTT packSubContent() {
		return super.packSubContent().appendBin(sensor_index,4);
	}
	
	@Override
	public void fillingSub() {
		sensor_index = super.parseBin(4);
	}

	public String getSensor_index() {
		return sensor_index;
	}

	public void setSensor_index(String sensor_index) {
		this.sensor_index = sensor_index;
	}
	
}
