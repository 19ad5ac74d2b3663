package com.dorvilin.meter.io.listener;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.model.device.Device;

import java.util.Set;

/**
 * 设备发现状态监听
 */
public interface DeviceDiscoverEventListener<T extends Device> {

    /**
     * 设备发现中,监听器
     */
    public void onDiscoverEvent(T device);

    /**
     * 设备发现成功
     */
    public void onDiscoverSuccessEvent(Set<T> set);

    /**
     * 设备发现异常
     * @param me 异常异常码
     */
    public void onDiscoverEventExp(MeterException me);
}
