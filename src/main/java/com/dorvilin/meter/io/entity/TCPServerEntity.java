/*
 * Holds the PortManager of one accepted TCP client so that reply data can be written back through
 * it. The no-argument constructor leaves it null.
 */
package com.dorvilin.meter.io.entity;

import com.dorvilin.meter.io.PortManager;

/**
 * 持有 TCP 服务端接入客户端的端口管理器, 回执经它写回。
 */
public class TCPServerEntity {

    private PortManager portManager;

    public TCPServerEntity() {
    }

    public TCPServerEntity(PortManager portManager) {
        this.portManager = portManager;
    }

    public PortManager getPortManager() {
        return portManager;
    }
}
