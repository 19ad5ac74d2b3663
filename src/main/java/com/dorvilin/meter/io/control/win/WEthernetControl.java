/*
 * Ethernet implementation of DeviceControl in which every operation is a no-op. Discovery and
 * cancellation return false, checkLink reports no link, and both stream getters return null.
 * Opening, listening and closing have no effect.
 */
package com.dorvilin.meter.io.control.win;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.io.listener.DeviceDiscoverEventListener;
import com.dorvilin.meter.model.device.EthernetDevice;
import com.dorvilin.meter.model.device.InitDeviceEntity;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

public class WEthernetControl implements DeviceControl<EthernetDevice> {

    public WEthernetControl() {

    }

    @Override
    public void initDevice() throws MeterException {

    }

    @Override
    public void initParam(InitDeviceEntity entity) {

    }

    @Override
    public void addListener(DeviceDiscoverEventListener discoverEventListener, Set<EthernetDevice> devicesDiscovered) {

    }

    @Override
    public boolean discovery() throws MeterException {
        return false;
    }

    @Override
    public boolean cancelDiscovery() throws MeterException {
        return false;
    }

    /**
     * Nothing is connected here, so the link state stays false after this call.
     */
    @Override
    public void openPort(EthernetDevice device) throws MeterException {

    }

    /**
     * 读取数据监听
     */
    @Override
    public void addListener(DeviceClientEventListener clientEventListener, PortManager portManager) throws MeterException {

    }

    @Override
    public InputStream getInputStream() throws MeterException {
        // Returns null instead of throwing a MeterException, as the Bluetooth and serial controls
        // do. A caller that skips checkLink therefore receives a null stream.
        return null;
    }

    @Override
    public OutputStream getOutputStream() throws MeterException {
        return null;
    }

    @Override
    public void close() throws MeterException {

    }

    @Override
    public boolean checkLink() {
        // Always false, so code that guards on checkLink treats this port as closed at every
        // point, including after openPort.
        return false;
    }
}
