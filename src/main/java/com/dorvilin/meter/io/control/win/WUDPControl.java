/*
 * Binds a DatagramSocket to the device's listener port, sends writes to the device's broadcast
 * address and port, and reads single datagrams into caller buffers. openPort starts a WUDPThread
 * that loops on portManager.readData with a 1024-byte buffer, hands each response to a
 * SocketClientEventListener and writes back any non-empty reply through
 * portManager.writeDataImmediately. addListener must come before openPort: the thread takes
 * portManager and the listener when it is built, and with a null portManager its loop ends at
 * once.
 */
package com.dorvilin.meter.io.control.win;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.control.SocketControl;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.io.listener.SocketClientEventListener;
import com.dorvilin.meter.model.device.UDPDevice;
import com.dorvilin.meter.protocol.model.SocketReadResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * window 控制
 */
public class WUDPControl implements SocketControl<UDPDevice> {

    private UDPDevice udpDevice;
    private DatagramSocket socket;
    private DeviceClientEventListener clientEventListener;
    private PortManager portManager;
    private WUDPThread thread;

    @Override
    public void openPort(UDPDevice deviceInfo) throws MeterException {
        try {
            this.udpDevice = deviceInfo;
            this.socket = new DatagramSocket(deviceInfo.getListener());
            thread = new WUDPThread(portManager,clientEventListener);
            thread.start();
        } catch (IOException e) {
            throw new MeterException(MeterStateEnum.UDP打开失败);
        }
    }

    @Override
    public void addListener(DeviceClientEventListener clientEventListener, PortManager portManager) throws MeterException {
        this.clientEventListener = clientEventListener;
        this.portManager = portManager;
    }

    @Override
    public InputStream getInputStream() throws MeterException {
        return null;
    }

    @Override
    public OutputStream getOutputStream() throws MeterException {
        return null;
    }

    @Override
    public void close() throws MeterException {
        if(socket != null){
            // The thread is told to stop before the socket closes; thread is set whenever socket
            // is, since openPort assigns both together.
            thread.close();
            socket.close();
            socket = null;
            thread = null;
        }
    }

    @Override
    public synchronized void write(byte[] bytes) throws MeterException {
        if(socket != null){
            try {
                // Each call sends the whole array as one datagram; synchronized serializes writes
                // on the shared socket.
                DatagramPacket dp = new DatagramPacket(bytes,bytes.length,udpDevice.broadcastAddress(),udpDevice.getBroadcast());
                socket.send(dp);
            } catch (IOException e) {
                e.printStackTrace();
                throw  new MeterException(MeterStateEnum.UDP写数据失败);
            }
        }
    }

    @Override
    public SocketReadResponse read(byte[] bytes) throws MeterException {
        if(socket != null){
            try {
                DatagramPacket dp = new DatagramPacket(bytes,bytes.length);
                // receive blocks until a datagram arrives; a datagram longer than the buffer is
                // cut to bytes.length, and dp.getLength() gives the count actually filled.
                socket.receive(dp);
                return new SocketReadResponse(dp.getLength(),bytes,dp.getAddress(),dp.getPort());
            } catch (IOException e) {
                throw  new MeterException(MeterStateEnum.UDP读数据失败);
            }
        }
        // With no open socket, a response of length -1 is returned instead of throwing.
        return new SocketReadResponse(-1);
    }

    private static class WUDPThread extends Thread{
        private PortManager portManager;
        private DeviceClientEventListener clientEventListener;

        public WUDPThread(PortManager portManager,DeviceClientEventListener clientEventListener){
            this.portManager = portManager;
            this.clientEventListener = clientEventListener;
        }

        public void run(){
            while (!isInterrupted() && portManager != null){
                try {
                    byte[] bytes = new byte[1024];
                    // A new 1024-byte buffer each round; the cast expects portManager.readData to
                    // return a SocketReadResponse.
                    SocketReadResponse socketReadResponse = (SocketReadResponse)portManager.readData(bytes);
                    if(clientEventListener != null && clientEventListener instanceof  SocketClientEventListener){
                        // The listener gets the sender's address and port plus the received bytes;
                        // a non-null, non-empty return is sent back at once.
                        byte [] _bytes = ((SocketClientEventListener) clientEventListener).onClientEvent(portManager,socketReadResponse.getFrom_address(),socketReadResponse.getFrom_port(),socketReadResponse.invalidBytes());
                        if(_bytes != null && _bytes.length > 0){
                            portManager.writeDataImmediately(_bytes);
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the loop: close clears portManager, which fails the while
                    // test.
                    close();
                }
            }
        }

        synchronized void close(){
            if(portManager != null){
                interrupt();
                portManager = null;
            }
        }
    }


}
