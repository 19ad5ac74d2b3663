/*
 * Contract for a handler bound to a CMPT and its socket controls. It opens and closes the TCP
 * server and UDP endpoints and turns each received packet into an optional reply through
 * tcp_server or udp.
 */
package com.dorvilin.meter.protocol.other.cmpt;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.control.SocketControl;
import com.dorvilin.meter.protocol.model.SocketNotify;
import com.dorvilin.meter.protocol.other.CMPT;

import java.net.InetAddress;

/**
 * @说明: 联动主机行为
 **/
public interface CMPTAction<T> {

    /**
     * Returns the handler itself as T, so the setup call can be chained.
     */
    T Init_CMPT_Action(CMPT cmpt, SocketControl tcp_server_control, SocketControl udp_control, SocketNotify notify);

    boolean Init_Action() throws MeterException;

    boolean Stop_Action() throws MeterException;

    boolean Init_TCP_Server() throws MeterException;

    boolean Init_UDP() throws MeterException;

    CMPT CMPT();

    /**
     * Return null or an empty array to send nothing; ACMPTAction writes any other result straight
     * back to the sender.
     */
    byte[] tcp_server(PortManager portManager, byte[] data) throws MeterException;

    byte[] udp(PortManager portManager, InetAddress addr, int remotePort, byte[] data) throws MeterException;
}
