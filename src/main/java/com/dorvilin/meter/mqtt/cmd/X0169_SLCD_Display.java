/*
 * LCD display command with one character status. Its setter returns this so calls can chain, and
 * packing needs status set to avoid a NullPointerException.
 */
package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;
import com.dorvilin.meter.mqtt.IMQTT;

/***
 * 
 * 云端下发举例信息开启LCD显示
 */
public class X0169_SLCD_Display extends ICMD {
	private Character status ;
	@Override
	public IMQTT packSubContent() {
		return super.packSubContent().append(status.charValue());
	}
	
	@Override
	public void fillingSub() {
		status = parseChar();
	}
	
	public Character getStatus() {
		return status;
	}

	public X0169_SLCD_Display setStatus(Character status) {
		this.status = status;
		return this ;
	}
}
