/*
 * Restart reply whose body is a single character result. Packing appends it after the parent's
 * content and filling reads it back, so result must be set before packing.
 */
package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;
import com.dorvilin.meter.mqtt.IMQTT;

/***
 * 
 * 设备下发回应模块重新启动
 */
public class X0162_SRestartSystem extends ICMD {
	private Character result ;
	@Override
	public IMQTT packSubContent() {
		return super.packSubContent().append(result.charValue());
	}
	
	@Override
	public void fillingSub() {
		result = super.parseChar();
	}

	public Character getResult() {
		return result;
	}

	public void setResult(Character result) {
		this.result = result;
	}
}
