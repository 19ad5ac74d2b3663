/*
 * Runs UDP behind the PortManager interface. A write sends the given slice of the command through
 * the control's write, and a read blocks on the control until a datagram arrives. Incoming
 * datagrams reach the listener added at open time.
 */
package com.dorvilin.meter.io;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.control.SocketControl;
import com.dorvilin.meter.io.listener.SocketClientEventListener;
import com.dorvilin.meter.model.device.UDPDevice;
import com.dorvilin.meter.protocol.model.ReadResponse;

import java.util.Arrays;

/**
 * UDP 链路: 无流, 读写都经控制的数据报收发; 收到的数据报交给监听的 onClientEvent。
 */
public class UDPLink extends PortManager<UDPDevice> {

    public UDPLink(SocketControl control, UDPDevice device, SocketClientEventListener clientEventListener) throws MeterException {
        super(control, device, clientEventListener);
    }

    /**
     * 控制在打开时需要已注册的监听
     */
    @Override
    public boolean openPort() throws MeterException {
        return openPortAddEventListenerBefore();
    }

    @Override
    public void writeDataImmediately(byte[] command, int offset, int length) throws MeterException {
        // The whole command array is logged, but only command[offset, offset + length) is sent.
        // For example, offset 2 and length 3 send bytes 2 to 4.
        write_log(command);
        ((SocketControl) getControl()).write(Arrays.copyOfRange(command, offset, offset + length));
    }

    /**
     * 阻塞到收到一个数据报
     */
    @Override
    public ReadResponse readData(byte[] accept) throws MeterException {
        // The response length tells how much of accept holds the datagram, and only that many
        // bytes are logged.
        ReadResponse response = ((SocketControl) getControl()).read(accept);
        read_log(accept, response.getLength());
        return response;
    }
}
