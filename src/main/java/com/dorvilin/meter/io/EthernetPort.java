/*
 * Answers each port operation it overrides (discovery, cancelling discovery, opening, the raw
 * write and the buffer read) by throwing MeterException with state MeterStateEnum.WIFI不支持.
 * Inherited overloads such as writeDataImmediately(byte[]), readData() and sendWithAccept route
 * into these overrides and fail the same way.
 */
package com.dorvilin.meter.io;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.model.ReadResponse;

/**
 * Only the implicit no-argument constructor exists, so control and device stay null; closePort
 * returns true because status starts false and no override sets it.
 */
public class EthernetPort extends PortManager {

    public static final String TAG = "Ethernet";

    @Override
    public boolean discovery() throws MeterException {
        throw new MeterException(MeterStateEnum.WIFI不支持);
    }

    @Override
    public boolean cancelDiscovery(boolean clear) throws MeterException {
        throw new MeterException(MeterStateEnum.WIFI不支持);
    }

    @Override
    public boolean openPort() throws MeterException {
        throw new MeterException(MeterStateEnum.WIFI不支持);
    }

    @Override
    public void writeDataImmediately(byte[] bytes, int offset, int len) throws MeterException {
        throw new MeterException(MeterStateEnum.WIFI不支持);
    }

    @Override
    public ReadResponse readData(byte[] bytes) throws MeterException {
        throw new MeterException(MeterStateEnum.WIFI不支持);
    }
}
