/*
 * Model holding one device time; setTime returns this for chaining and keeps the Date by
 * reference.
 */
package com.dorvilin.common.model.device.info;

import com.dorvilin.common.model.inter.DataJSONModel;

import java.util.Date;

/**
 * 设备时间
 */
public class DTIM implements DataJSONModel {
    private Date time;

    public Date getTime() {
        return time;
    }

    public DTIM setTime(Date time) {
        this.time = time;
        return this;
    }
}
