/*
 * Lists the supported linked-host protocols. Each has a number for lookup, a short code, a display
 * name, the action class that handles its traffic, and the TCP server and UDP devices it listens
 * on. serial() maps a configured number to its constant.
 */
package com.dorvilin.meter.protocol.other;

import com.dorvilin.meter.model.device.TCPServerDevice;
import com.dorvilin.meter.model.device.UDPDevice;
import com.dorvilin.meter.protocol.other.cmpt.DHCMPTAction;

/**
 * 联动主机协议 (TMS 179 选择). 大华 = 1, TCP 4001, UDP 收 4002 发 4003.
 */
public enum CMPT {
    /**
     * The devices are built once, together with the enum constant, so every caller shares the same
     * two instances.
     */
    大华(1, "DH", "大华", DHCMPTAction.class, new TCPServerDevice<>(4001), new UDPDevice(4002, 4003));

    private final int serial;
    private final String simple;
    private final String description;
    private final Class<?> clazz;
    private final TCPServerDevice tcp_server_device;
    private final UDPDevice udp_device;

    CMPT(int serial, String simple, String description, Class<?> clazz, TCPServerDevice tcp_server_device, UDPDevice udp_device) {
        this.serial = serial;
        this.simple = simple;
        this.description = description;
        this.clazz = clazz;
        this.tcp_server_device = tcp_server_device;
        this.udp_device = udp_device;
    }

    /**
     * 未知编号返回 null
     */
    public static CMPT serial(int serial) {
        // Walks values() in declaration order and returns the first match.
        for (CMPT cmpt : values())
            if (cmpt.serial == serial)
                return cmpt;
        return null;
    }

    public int getSerial() {
        return serial;
    }

    public String getSimple() {
        return simple;
    }

    public String getDescription() {
        return description;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public TCPServerDevice getTcp_server_device() {
        return tcp_server_device;
    }

    public UDPDevice getUdp_device() {
        return udp_device;
    }
}
