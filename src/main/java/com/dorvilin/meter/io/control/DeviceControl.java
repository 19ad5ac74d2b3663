/*
 * Defines the lifecycle each transport control follows. Optional initDevice and initParam setup
 * comes first. Optional discovery then reports devices to a listener and a caller-supplied set.
 * After that come openPort, stream access or a read listener, and close. checkLink reports whether
 * a port is open; WBluetoothControl and WSerialPortControl use it to guard stream and listener
 * access.
 */
package com.dorvilin.meter.io.control;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.io.listener.DeviceDiscoverEventListener;
import com.dorvilin.meter.model.device.Device;
import com.dorvilin.meter.model.device.InitDeviceEntity;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

public interface DeviceControl<T extends Device> {

    /**
     * 端口初次使用预加载
     */
    default void initDevice() throws MeterException {

    }

    /**
     * 端口初次使用预加载
     */
    default void initParam(InitDeviceEntity entity) {

    }

    /**
     * 添加监听
     *
     * @param devicesDiscovered 查找到的设备集合
     */
    void addListener(DeviceDiscoverEventListener discoverEventListener, Set<T> devicesDiscovered);

    /**
     * 开启设备查找
     */
    boolean discovery() throws MeterException;

    /**
     * 关闭设备查找
     */
    boolean cancelDiscovery() throws MeterException;

    /**
     * 打开端口
     */
    void openPort(T device) throws MeterException;

    /**
     * 添加监听
     */
    void addListener(DeviceClientEventListener clientEventListener, PortManager portManager) throws MeterException;

    /**
     * 获取输入流
     */
    InputStream getInputStream() throws MeterException;

    /**
     * 获取输出流
     */
    OutputStream getOutputStream() throws MeterException;

    /**
     * 关闭端口
     */
    void close() throws MeterException;


    /**
     * 检查链接状态
     */
    boolean checkLink();

}
