/*
 * Describes a UDP link by the local port it listens on, the remote port and the host it sends to.
 * The two factories give mirror-image pairs, so each side sends to the port the other listens on.
 * The target host is read when the object is created and can be replaced later.
 */
package com.dorvilin.meter.model.device;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * UDP 设备: 本地监听端口 listener, 发送目标端口 broadcast, 发送目标地址 broadcastHost。
 * PC 监听 33584 发往 33583, 终端相反。
 */
public class UDPDevice extends Device<Object> {

    private final int listener;
    private final int broadcast;
    // 默认为广播地址; 可用系统属性 meter.udp.broadcast 或 setBroadcastHost 改为其他地址 (如 127.0.0.1)
    private String broadcastHost = System.getProperty("meter.udp.broadcast", "255.255.255.255");

    public UDPDevice(int listener, int broadcast) {
        // The device name carries only the listening port, e.g. "UDP:33584" for the PC side.
        super(String.format("UDP:%s", listener), null);
        this.listener = listener;
        this.broadcast = broadcast;
    }

    public static UDPDevice UDP_PC() {
        return new UDPDevice(33584, 33583);
    }

    public static UDPDevice UDP_Terminal() {
        return new UDPDevice(33583, 33584);
    }

    public int getListener() {
        return listener;
    }

    public int getBroadcast() {
        return broadcast;
    }

    public InetAddress broadcastAddress() throws UnknownHostException {
        // Resolves the host on every call, so an unresolvable name surfaces here as
        // UnknownHostException rather than at construction.
        return InetAddress.getByName(broadcastHost);
    }

    public UDPDevice setBroadcastHost(String broadcastHost) {
        this.broadcastHost = broadcastHost;
        // Returns this so the call can be chained onto a factory.
        return this;
    }
}
