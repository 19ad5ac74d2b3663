/*
 * Holds three values, an int type, a Date event and a String serial, as a GJSONModel; each setter
 * returns the same instance, so calls chain, as in new Flash_0().setType(1).setSerial(s).
 */
package com.dorvilin.meter.protocol.ad.entity.inner;

import com.dorvilin.common.model.inter.GJSONModel;

import java.util.Date;

public class Flash_0 implements GJSONModel{

    private int type;

    private Date event;

    private String serial;

    public int getType() {
        return type;
    }

    public Flash_0 setType(int type) {
        this.type = type;
        return this;
    }

    public Date getEvent() {
        return event;
    }

    public Flash_0 setEvent(Date event) {
        this.event = event;
        return this;
    }

    public String getSerial() {
        return serial;
    }

    public Flash_0 setSerial(String serial) {
        this.serial = serial;
        return this;
    }
}
