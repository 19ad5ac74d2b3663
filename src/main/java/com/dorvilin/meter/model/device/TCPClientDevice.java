/*
 * Describes a TCP server to connect to as a client. The host and port are fixed at construction,
 * and the device name is built from them as "host:port". The connect timeout stays at its 5000 ms
 * default.
 */
package com.dorvilin.meter.model.device;

/**
 * TCP 客户端设备: 服务端 ip:port, 连接超时 timeOut 毫秒 (0 不限)。
 */
public class TCPClientDevice extends Device<Object> {

    private final String ip;
    // 默认为终端服务端口 33581
    private int port = 33581;
    // 连接超时默认 5000ms
    private int timeOut = 5000;

    public TCPClientDevice(String ip) {
        this.ip = ip;
        // Field defaults are already applied here, so this constructor always names the device
        // "host:33581".
        setDevice(String.format("%s:%s", ip, port));
    }

    public TCPClientDevice(String ip, int port) {
        this.ip = ip;
        // The port is assigned before formatting, so the name carries the given port.
        this.port = port;
        setDevice(String.format("%s:%s", ip, port));
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getTimeOut() {
        return timeOut;
    }
}
