/*
 * Unbind reply with two body fields: an integer handled with width argument 8 by the parent's
 * helpers, followed by a text field. Pack and fill use the same order.
 */
package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;
import com.dorvilin.meter.mqtt.IMQTT;

/***
 * 
 * 解绑返回
 */
public class X010B_SUnbind extends ICMD {
	private Integer u1 ;//8
	private String u1qr ;//string
	@Override
	public IMQTT packSubContent() {
		return super.packSubContent().append(u1,8).append(u1qr);
	}
	
	@Override
	public void fillingSub() {
		u1 = super.parseInt(8);
		u1qr = super.parseText();
	}

	public Integer getU1() {
		return u1;
	}

	public void setU1(Integer u1) {
		this.u1 = u1;
	}

	public String getU1qr() {
		return u1qr;
	}

	public void setU1qr(String u1qr) {
		this.u1qr = u1qr;
	}
}
