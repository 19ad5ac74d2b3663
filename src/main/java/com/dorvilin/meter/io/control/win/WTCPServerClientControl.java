/*
 * Wraps one already-connected TCP Socket handed over inside a TCPServerClientDevice, exposing its
 * streams, peer address and a liveness probe. openPort must run first: the stream getters turn a
 * missing socket into a MeterException, and getAddress and getPort would throw
 * NullPointerException.
 */
package com.dorvilin.meter.io.control.win;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.control.ClientControl;
import com.dorvilin.meter.model.device.TCPServerClientDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * window 控制
 */
public class WTCPServerClientControl implements ClientControl<TCPServerClientDevice> {

    private Socket socket;


    @Override
    public boolean checkLink() {
        if(socket != null){
            try {
                // Sends one byte of TCP urgent data; an IOException means the connection can no
                // longer carry writes, so false is returned, and a null socket also gives false.
                socket.sendUrgentData(0xFF);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void openPort(TCPServerClientDevice deviceInfo) throws MeterException {
        socket = (Socket) deviceInfo.getDeviceInfo();
    }



    @Override
    public InputStream getInputStream() throws MeterException {
        try{
            return socket.getInputStream();
        }catch (Exception e){
            throw new MeterException(MeterStateEnum.TCP_Server_Client获取输入流);
        }
    }

    @Override
    public OutputStream getOutputStream() throws MeterException {
        try{
            return socket.getOutputStream();
        }catch (Exception e){
            throw new MeterException(MeterStateEnum.TCP_Server_Client获取输出流);
        }
    }

    @Override
    public void close() throws MeterException {
        if(socket != null){
            try {
                socket.close();
            } catch (IOException e) {
                throw new MeterException(MeterStateEnum.TCP_Server_Client关闭失败);
            }
            // Cleared only after a successful close; if close throws, the socket stays set and a
            // later close tries again.
            socket = null;
        }
    }

    @Override
    public InetAddress getAddress() {
        return  socket.getInetAddress();
    }

    @Override
    public int getPort() {
        return socket.getPort();
    }
}
