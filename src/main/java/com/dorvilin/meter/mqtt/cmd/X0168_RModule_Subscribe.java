/*
 * Subscribe reply whose whole body is one text field, user, appended after the base command
 * content and read back with parseText when filling.
 */
package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;
import com.dorvilin.meter.mqtt.IMQTT;

/***
 * 
 * 云端回应已订阅主题Subscribe
 */
public class X0168_RModule_Subscribe extends ICMD {
	
	private String user ;

	@Override
	public IMQTT packSubContent() {
		return super.packSubContent().append(user);
	}
	
	@Override
	public void fillingSub() {
		user = super.parseText();
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
