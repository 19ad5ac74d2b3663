/*
 * Describes a USB device either by a name plus device object, or by vendor and product id alone.
 */
package com.dorvilin.meter.model.device;

/**
 * USB 设备: 发现得到时带 UsbDevice; 只给 VID/PID 时在打开时查找。
 */
public class USBDevice<T> extends Device<T> {

    private Short vid;
    private Short pid;

    public USBDevice(String device, T deviceInfo) {
        super(device, deviceInfo);
    }

    /**
     * The no-argument Device constructor runs implicitly, so no name or device object is set here.
     */
    public USBDevice(Short vid, Short pid) {
        this.vid = vid;
        this.pid = pid;
    }

    public Short getVid() {
        return vid;
    }

    public Short getPid() {
        return pid;
    }
}
