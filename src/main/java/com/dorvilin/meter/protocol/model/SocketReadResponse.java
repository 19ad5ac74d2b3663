/*
 * Read result that also records the sender's address and port.
 */
package com.dorvilin.meter.protocol.model;

import io.swagger.annotations.ApiModelProperty;

import java.net.InetAddress;

public class SocketReadResponse extends ReadResponse{
    @ApiModelProperty(value = "请求地址",name = "from_address")
    private InetAddress from_address;

    @ApiModelProperty(value = "请求端口号",name = "from_port")
    private int from_port;

    public SocketReadResponse() {
    }

    public SocketReadResponse(int length) {
        super(length);
    }

    /**
     * Passes length and bytes to ReadResponse and stores the sender. The shorter constructors
     * leave the address null and the port 0.
     */
    public SocketReadResponse(int length, byte[] bytes, InetAddress address, int from_port) {
        super(length, bytes);
        this.from_address = address;
        this.from_port = from_port;
    }

    public InetAddress getFrom_address() {
        return from_address;
    }

    public void setFrom_address(InetAddress from_address) {
        this.from_address = from_address;
    }

    public int getFrom_port() {
        return from_port;
    }

    public void setFrom_port(int from_port) {
        this.from_port = from_port;
    }
}
