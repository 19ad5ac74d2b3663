/*
 * Exposes a listening TCP socket as a PortManager whose own read and write always throw. Traffic
 * from accepted clients goes to the SocketClientEventListener given to the constructor.
 */
package com.dorvilin.meter.io;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.control.SocketControl;
import com.dorvilin.meter.io.listener.SocketClientEventListener;
import com.dorvilin.meter.model.device.TCPServerDevice;
import com.dorvilin.meter.protocol.model.ReadResponse;

/**
 * TCP 服务端: 每个接入的客户端成为一个 TCPServerClient, 数据经监听处理; 服务端本身不直接读写。
 */
public class TCPServer extends PortManager<TCPServerDevice> {

    public TCPServer(SocketControl control, TCPServerDevice device, SocketClientEventListener clientEventListener) throws MeterException {
        super(control, device, clientEventListener);
    }

    /**
     * 控制在打开时需要已注册的监听
     */
    @Override
    public boolean openPort() throws MeterException {
        // Uses the inherited open path that adds the event listener before opening.
        return openPortAddEventListenerBefore();
    }

    @Override
    public void writeDataImmediately(byte[] command, int offset, int length) throws MeterException {
        // Any write through this manager fails with MeterException. Replies to a client go through
        // that client's own manager.
        throw new MeterException(MeterStateEnum.TCP_Server不支持直接写);
    }

    @Override
    public ReadResponse readData(byte[] accept) throws MeterException {
        // Reading always fails too, so this manager cannot be polled like a client port.
        throw new MeterException(MeterStateEnum.TCP_Server不支持直接读);
    }
}
