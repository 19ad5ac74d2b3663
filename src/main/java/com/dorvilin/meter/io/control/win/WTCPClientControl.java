/*
 * Opens a plain TCP client socket to the device's IP and port and exposes that socket's streams.
 * Discovery, listeners, link checks, write and read fall back to the no-op defaults of
 * SocketControl.
 */
package com.dorvilin.meter.io.control.win;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.control.SocketControl;
import com.dorvilin.meter.model.device.TCPClientDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class WTCPClientControl implements SocketControl<TCPClientDevice>{

    private Socket socket;

    public WTCPClientControl() {

    }

    @Override
    public void openPort(TCPClientDevice device) throws MeterException {
        try {
            // A new unconnected Socket is created first so that connect can apply the device
            // timeout. Per Socket.connect, that timeout is in milliseconds and zero means no
            // limit.
            socket = new Socket();
            socket.connect(new InetSocketAddress(device.getIp(), device.getPort()), device.getTimeOut());
        } catch (IOException e) {
            // If connect fails, the socket field still holds the unconnected Socket, and the
            // IOException is replaced by a MeterException.
            throw new MeterException(MeterStateEnum.TCP_Client打开失败);
        }
    }

    @Override
    public InputStream getInputStream() throws MeterException {
        try {
            // Before openPort the field is null; the resulting exception is caught here and
            // reported as an input stream failure.
            return socket.getInputStream();
        } catch (Exception e) {
            throw new MeterException(MeterStateEnum.TCP_Client获取输入流);
        }
    }

    @Override
    public OutputStream getOutputStream() throws MeterException {
        try {
            return socket.getOutputStream();
        } catch (Exception e) {
            throw new MeterException(MeterStateEnum.TCP_Client获取输出流);
        }
    }

    @Override
    public void close() throws MeterException {
        if (null != socket) {
            try {
                socket.close();
            } catch (IOException e) {
                throw new MeterException(MeterStateEnum.TCP_Client关闭失败);
            }
            // Cleared after closing so a later openPort starts from a new Socket; if close throws,
            // the field keeps the old socket.
            socket = null;
        }
    }
}
