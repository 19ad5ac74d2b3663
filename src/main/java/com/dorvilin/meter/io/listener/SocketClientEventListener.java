/*
 * Declares the callbacks that socket ports raise for link, break and data events. Each has a
 * default that does nothing, so an implementer overrides only what it needs.
 */
package com.dorvilin.meter.io.listener;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.PortManager;

import java.net.InetAddress;

/**
 * Socket 端事件监听 (TCP 服务端接入的客户端、UDP), 各方法默认不处理。
 */
public interface SocketClientEventListener extends DeviceClientEventListener {

    /**
     * 客户端接入
     */
    default void onClientLink(InetAddress address, int port) {
    }

    /**
     * 客户端断开
     */
    default void onClientBreak(InetAddress address, int port) {
    }

    /**
     * TCP 客户端数据 (无数据时为空数组), 返回非空则回写给该客户端
     */
    default byte[] onClientEventResponse(PortManager portManager, byte[] bytes) throws MeterException {
        // The empty default means nothing is written back to the client.
        return new byte[0];
    }

    /**
     * UDP 数据报及其来源, 返回非空则经 portManager 发出
     */
    default byte[] onClientEvent(PortManager portManager, InetAddress address, int port, byte[] bytes) throws MeterException {
        // The same empty default for UDP means nothing is sent.
        return new byte[0];
    }
}
