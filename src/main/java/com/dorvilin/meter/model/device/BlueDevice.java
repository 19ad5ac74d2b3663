/*
 * Records a Bluetooth device: the address is the name that Device uses for equality, the
 * RemoteDevice is stored as the device info, and the friendly name is kept alongside.
 */
package com.dorvilin.meter.model.device;

import javax.bluetooth.RemoteDevice;

/**
 * 蓝牙设备: device 为蓝牙地址 (连接 btspp://地址:1), blueName 为设备名称。
 */
public class BlueDevice extends Device<RemoteDevice> {

    private String blueName;

    public BlueDevice(String address, String blueName, RemoteDevice remoteDevice) {
        super(address, remoteDevice);
        this.blueName = blueName;
    }

    public String getBlueName() {
        return blueName;
    }
}
