/*
 * Progress snapshot with an optional serial plus current and total positions, exposed only through
 * getters. The two-argument constructor leaves serial null, which toString prints as "null". The
 * no-argument constructor leaves zeros.
 */
package com.dorvilin.meter.protocol.print.entity;

import com.dorvilin.common.model.inter.JSONModel;

/**
 * 发送进度: now / total (hex 字符)
 */
public class ScheduleState implements JSONModel {
    private Integer serial;
    private int now;
    private int total;

    public ScheduleState() {
    }

    public ScheduleState(Integer serial, int now, int total) {
        this.serial = serial;
        this.now = now;
        this.total = total;
    }

    public ScheduleState(int now, int total) {
        this(null, now, total);
    }

    public Integer getSerial() {
        return serial;
    }

    public int getNow() {
        return now;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return String.format("ScheduleState{serial=%s, now=%d, total=%d}", serial, now, total);
    }
}
