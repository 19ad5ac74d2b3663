/*
 * Provides two static helpers over the javax.bluetooth stack. One checks that the local adapter is
 * usable and throws a distinct MeterException state for each failed step, in a fixed order. The
 * other turns a discovered remote device into a BlueDevice.
 */
package com.dorvilin.meter.utils;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.model.device.BlueDevice;

import java.io.IOException;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;

/**
 * 蓝牙栈工具 (javax.bluetooth / bluecove)
 */
public class BluecoveUtils {

    /**
     * The private constructor means only the static methods are used.
     */
    private BluecoveUtils() {
    }

    /**
     * 检查本机蓝牙: 蓝牙栈可用、属性可读、本机地址有效 (12 位十六进制), 否则抛出对应状态
     */
    public static void doctorDevice() throws MeterException {
        LocalDevice localDevice;
        try {
            localDevice = LocalDevice.getLocalDevice();
        } catch (Exception | LinkageError e) {
            JLog.error("{} doctorDevice 未发现蓝牙驱动设备：{}", "BTPort", e.getMessage(), e);
            throw new MeterException(MeterStateEnum.未发现蓝牙驱动设备);
        }
        // Checks run in the order driver, property, address, so the first step that fails decides
        // which state the caller sees.
        if (LocalDevice.getProperty("bluetooth.api.version") == null) {
            throw new MeterException(MeterStateEnum.检查蓝牙PROPERTY信息失败);
        }
        String address;
        try {
            address = localDevice.getBluetoothAddress();
        } catch (RuntimeException e) {
            throw new MeterException(MeterStateEnum.检查蓝牙LOCAL_DEVICE信息失败);
        }
        // Accepts exactly twelve hex digits with no separators, so an address written with colons
        // fails this check.
        if (address == null || !address.matches("[0-9A-Fa-f]{12}")) {
            throw new MeterException(MeterStateEnum.检查蓝牙MAC无效);
        }
    }

    /**
     * 远程设备 → BlueDevice (地址, 名称; 名称读取失败时用地址)
     */
    public static BlueDevice deviceInfo(RemoteDevice remoteDevice) {
        String name;
        try {
            // false asks for a cached name where one is available, instead of always querying the
            // remote device.
            name = remoteDevice.getFriendlyName(false);
        } catch (IOException e) {
            // When reading the name fails, the address is used in its place.
            name = remoteDevice.getBluetoothAddress();
        }
        return new BlueDevice(remoteDevice.getBluetoothAddress(), name, remoteDevice);
    }
}
