/*
 * Base record for every discovered port or device, pairing a name with an underlying handle.
 * Equality and hashing use only the name and the exact class.
 */
package com.dorvilin.meter.model.device;

import java.util.Objects;

/**
 * 设备基类: device 为端口/地址名称, deviceInfo 为底层对象(串口标识、Socket、UsbDevice...)。
 * equals/hashCode 只按名称, 同名设备在发现集合中只记一次。
 */
public class Device<T> {

    private String device;

    private T deviceInfo;

    public Device() {
    }

    public Device(String device, T deviceInfo) {
        this.device = device;
        this.deviceInfo = deviceInfo;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public T getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(T deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because of the getClass comparison, a BlueDevice never equals a plain Device with the
        // same name.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // deviceInfo is ignored, so two records with the same name but different handles are
        // equal; two null names are equal too.
        return Objects.equals(device, ((Device<?>) o).device);
    }

    @Override
    public int hashCode() {
        // Hashes only the name, in line with equals; a null name hashes to 0.
        return Objects.hashCode(device);
    }

    @Override
    public String toString() {
        // For example, a plain Device named COM3 prints as "Device[COM3]".
        return String.format("%s[%s]", getClass().getSimpleName(), device);
    }
}
