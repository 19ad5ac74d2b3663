/*
 * Notify message whose body is one integer field, passed with width 2 to both the parent's append
 * and parse helpers, which keeps pack and fill symmetric.
 */
package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;
import com.dorvilin.meter.mqtt.IMQTT;

/***
 * 
 * 回应模块通知云端设置成功
 */
public class X0165_RModule_Notify extends ICMD {
	private Integer notify ;//2
	@Override
	public IMQTT packSubContent() {
		return super.packSubContent().append(notify,2);
	}
	
	@Override
	public void fillingSub() {
		notify = super.parseInt(2);
	}

	public Integer getNotify() {
		return notify;
	}

	public void setNotify(Integer notify) {
		this.notify = notify;
	}
}
