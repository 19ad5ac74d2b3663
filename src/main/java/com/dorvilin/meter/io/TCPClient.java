/*
 * Pairs a TCP client device with a socket control and adds nothing to PortManager. All open, read
 * and write behaviour is inherited.
 */
package com.dorvilin.meter.io;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.control.SocketControl;
import com.dorvilin.meter.model.device.TCPClientDevice;

/**
 * TCP 客户端: 连接服务端, 经 sendWithAccept 请求/应答。
 */
public class TCPClient extends PortManager<TCPClientDevice> {

    public TCPClient(SocketControl control, TCPClientDevice device) throws MeterException {
        super(control, device);
    }
}
