package com.dorvilin.meter.model.device;

/**
 * TCP 服务端接入的客户端: device 为 "host:port", deviceInfo 为已接入的 Socket。
 */
public class TCPServerClientDevice<T> extends Device<T> {

    public TCPServerClientDevice(String device, T deviceInfo) {
        super(device, deviceInfo);
    }
}
