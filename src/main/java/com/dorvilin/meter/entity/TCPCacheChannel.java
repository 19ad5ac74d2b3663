/*
 * Holds the state of one TCP connection: a Netty channel context, a remote address and a text
 * buffer of received server messages that callers read and replace through the getter and setter.
 */
package com.dorvilin.meter.entity;

import io.netty.channel.ChannelHandlerContext;

import java.net.InetAddress;

public class TCPCacheChannel {

    /**
     * Starts as an empty string rather than null, so reading it before any set returns a non-null
     * value.
     */
    private String tcp_server_msg_cache = "";
    private ChannelHandlerContext ctx;
    private InetAddress inetAddress;

    public TCPCacheChannel() {
    }

    /**
     * Sets only the context; inetAddress stays null until setInetAddress is called.
     */
    public TCPCacheChannel(ChannelHandlerContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Sets only the address; ctx stays null until setCtx is called.
     */
    public TCPCacheChannel(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
    }

    public String getTcp_server_msg_cache() {
        return tcp_server_msg_cache;
    }

    public void setTcp_server_msg_cache(String tcp_server_msg_cache) {
        this.tcp_server_msg_cache = tcp_server_msg_cache;
    }

    public ChannelHandlerContext getCtx() {
        return ctx;
    }

    public void setCtx(ChannelHandlerContext ctx) {
        this.ctx = ctx;
    }

    public InetAddress getInetAddress() {
        return inetAddress;
    }

    public void setInetAddress(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
    }
}
