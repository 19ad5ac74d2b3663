/*
 * Adapts DeviceControl for socket transports. Discovery, both listener registrations and link
 * checking default to no-ops or false. It adds direct write and read operations, which by default
 * do nothing, and read returns a response built from -1 unless overridden.
 */
package com.dorvilin.meter.io.control;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.io.listener.DeviceDiscoverEventListener;
import com.dorvilin.meter.model.device.Device;
import com.dorvilin.meter.protocol.model.SocketReadResponse;

import java.util.Set;

public interface SocketControl<T extends Device> extends DeviceControl<T>{

    @Override
    default void addListener(DeviceDiscoverEventListener discoverEventListener, Set<T> devicesDiscovered) {

    }

    @Override
    default boolean discovery() throws MeterException {
        return false;
    }

    @Override
    default boolean cancelDiscovery() throws MeterException {
        return false;
    }

    @Override
    default void addListener(DeviceClientEventListener clientEventListener, PortManager portManager) throws MeterException {

    }

    @Override
    default boolean checkLink() {
        return false;
    }

    default void write(byte[] bytes) throws MeterException {

    }

    default SocketReadResponse read(byte[] bytes) throws MeterException {
        // Implementations that do not override read hand back this -1 response instead of data
        // read from the socket.
        return new SocketReadResponse(-1);
    }
}
