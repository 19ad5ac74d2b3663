/*
 * Describes a local TCP listening endpoint whose device name is "TCPServer:" plus the port, which
 * is 33581 unless one is given.
 */
package com.dorvilin.meter.model.device;

/**
 * TCP 服务端设备: 监听端口, 默认 33581。
 */
public class TCPServerDevice<T> extends Device<T> {

    private int port = 33581;

    public TCPServerDevice() {
        setDevice(String.format("TCPServer:%s", port));
    }

    public TCPServerDevice(int port) {
        // Assigned before formatting, so the name shows this port; for example, 8080 gives
        // "TCPServer:8080".
        this.port = port;
        setDevice(String.format("TCPServer:%s", port));
    }

    public int getPort() {
        return port;
    }
}
