/*
 * Narrows DeviceControl for client connections that also report a remote address and port.
 * Discovery and both listener registrations become no-ops, and discovery and its cancellation
 * return false. Implementers therefore supply only port opening, streams, close, link checking and
 * the address pair.
 */
package com.dorvilin.meter.io.control;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.io.listener.DeviceDiscoverEventListener;
import com.dorvilin.meter.model.device.Device;

import java.net.InetAddress;
import java.util.Set;

public interface ClientControl<T extends Device> extends DeviceControl<T> {

    @Override
    default void addListener(DeviceDiscoverEventListener discoverEventListener, Set<T> devicesDiscovered) {

    }

    /**
     * Returns false so callers see discovery as not started for client connections.
     */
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

    InetAddress getAddress();

    int getPort();
}
