/*
 * Runs a TCP listener: openPort binds a ServerSocket to the device's port and starts a background
 * thread that accepts connections, wraps each in a TCPServerClient with its own
 * WTCPServerClientControl and opens it, so every client is then handled apart from the listener.
 * addListener must come before openPort because the thread takes portManager when it is built.
 * This control has no streams of its own, and close stops the accept thread.
 */
package com.dorvilin.meter.io.control.win;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.TCPServerClient;
import com.dorvilin.meter.io.control.SocketControl;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.model.device.TCPServerClientDevice;
import com.dorvilin.meter.model.device.TCPServerDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * TCPServer控制通知 同TCPClient不同获取响应后启动新的线程相当于一个 TCPClient 从而独立管理
 */
public class WTCPServerControl implements SocketControl<TCPServerDevice> {

    private PortManager portManager;
    private WTCPServerThread thread;

    @Override
    public void openPort(TCPServerDevice socketDevice) throws MeterException {
        try {
            thread = new WTCPServerThread(portManager,new ServerSocket(socketDevice.getPort()));
            thread.start();
        } catch (IOException e) {
            // A bind failure, such as the port already being in use, fails the open.
            e.printStackTrace();
            throw new MeterException(MeterStateEnum.TCP_Server打开失败);
        }

    }

    @Override
    public void addListener(DeviceClientEventListener clientEventListener, PortManager portManager) throws MeterException {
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
        if(thread != null){
            thread.close();
            thread = null;
        }
    }

    private static class WTCPServerThread extends Thread {

        private final PortManager<TCPServerDevice> portManager;
        private ServerSocket serverSocket;

        WTCPServerThread(PortManager portManager, ServerSocket serverSocket){
            // The thread name has the form <PortManager simple class name>_<current
            // millis>_Thread, which keeps listener threads apart.
            super(String.format("%s_%s_Thread",portManager.getClass().getSimpleName(),System.currentTimeMillis()));
            this.portManager = portManager;
            this.serverSocket = serverSocket;
        }

        public void run() {

            // accept blocks; close interrupts first and then closes the socket, so after accept
            // throws SocketException the interrupted flag fails this test and the thread ends.
            while (!isInterrupted() && serverSocket != null) {
                try {
                    Socket socket = serverSocket.accept();
                    // Asks for a 1 MiB (1024*1024 byte) send buffer; the operating system may
                    // adjust the size.
                    socket.setSendBufferSize(1024*1024);
                    // Client key in host:port form, passed with the socket into the
                    // TCPServerClientDevice.
                    String socket_network = String.format("%s:%s",socket.getInetAddress().getHostAddress(),socket.getPort());
                    System.out.printf("客户端信息：%s%n",socket_network);
                    TCPServerClient tcpServerClient = new TCPServerClient(new WTCPServerClientControl(), new TCPServerClientDevice(socket_network, socket), portManager);
                    tcpServerClient.openPort();
                } catch (SocketException e){
                    System.err.printf("TCP Server Control: %s%n",e.getMessage());
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        synchronized void close() {
            try {
                if(serverSocket != null){
                    interrupt();
                    serverSocket.close();
                    serverSocket = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
