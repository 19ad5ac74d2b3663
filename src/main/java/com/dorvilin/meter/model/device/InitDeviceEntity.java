/*
 * Carries port setup values: the read buffer length and the USB vendor and product IDs. Built with
 * no arguments, it uses MeterConstant's defaults.
 */
package com.dorvilin.meter.model.device;

import com.dorvilin.meter.utils.MeterConstant;

/**
 * 端口初始化参数: 读取缓冲长度, USB 的 VID/PID。
 */
public class InitDeviceEntity {

    private Integer streamLength = MeterConstant.DEFAULT_READ_STREAM_LENGTH;
    private Short VID = MeterConstant.DEFAULT_VID;
    private Short PID = MeterConstant.DEFAULT_PID;

    public InitDeviceEntity() {
    }

    /**
     * All three defaults are replaced, so a null argument leaves that field null rather than at
     * its default.
     */
    public InitDeviceEntity(Integer streamLength, Short VID, Short PID) {
        this.streamLength = streamLength;
        this.VID = VID;
        this.PID = PID;
    }

    public Integer getStreamLength() {
        return streamLength;
    }

    public Short getVID() {
        return VID;
    }

    public Short getPID() {
        return PID;
    }
}
