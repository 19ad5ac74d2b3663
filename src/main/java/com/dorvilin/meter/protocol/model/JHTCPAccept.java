/*
 * Pairs one received command with the channel it came from, either a Netty context or a
 * server-side port manager, so a reply can go back the same way. Each callBack() call builds a
 * fresh answer bound to that channel.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.device._inner.PublicExecute;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.entity.TCPServerEntity;

import io.netty.channel.ChannelHandlerContext;

/**
 * 收到的一条指令及其来源通道 (Netty ctx 或 TCPServer 的客户端 portManager), 回执经 callBack() 写回.
 */
public class JHTCPAccept extends TCPServerEntity {

    private ChannelHandlerContext ctx;
    private final PublicExecute execute;

    public JHTCPAccept(ChannelHandlerContext ctx, PublicExecute execute) {
        this.ctx = ctx;
        this.execute = execute;
    }

    public JHTCPAccept(PortManager portManager, PublicExecute execute) {
        super(portManager);
        this.execute = execute;
    }

    public PublicExecute getExecute() {
        return execute;
    }

    /**
     * 每次新建回执, 写往同一通道
     */
    public JHTCPAnswer callBack() {
        // ctx is null when this object was built from a port manager, so the answer then writes
        // through getPortManager().
        return new JHTCPAnswer(ctx, getPortManager());
    }
}
