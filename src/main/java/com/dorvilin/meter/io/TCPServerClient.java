/*
 * Wraps one accepted TCP connection and is built together with the server's manager. On a
 * successful open it starts a ClientThread over its ClientControl.
 */
package com.dorvilin.meter.io;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.control.ClientControl;
import com.dorvilin.meter.model.device.TCPServerClientDevice;

/**
 * TCP 服务端接入的一个客户端: 打开后由 ClientThread 读取并回写。
 */
public class TCPServerClient extends PortManager<TCPServerClientDevice> {

    public TCPServerClient(ClientControl control, TCPServerClientDevice device, PortManager server) throws MeterException {
        super(control, device, server);
    }

    @Override
    public boolean openPort() throws MeterException {
        boolean open = super.openPort();
        // The thread starts at most once per instance. A later open while thread is set starts
        // nothing new, and neither does a failed open.
        if (open && thread == null) {
            // The cast holds because the constructor only accepts a ClientControl.
            thread = new ClientThread((ClientControl) getControl());
            thread.start();
        }
        return open;
    }
}
