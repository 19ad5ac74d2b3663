/*
 * Plain model holding a client's InetAddress and port, and implementing GJSONModel. With the
 * no-argument constructor the address stays null and the port 0 until the setters fill them.
 */
package com.dorvilin.meter.io.entity;

import com.dorvilin.common.model.inter.GJSONModel;

import java.net.InetAddress;

public class SocketEntity implements GJSONModel {

    public SocketEntity() {
    }

    /**
     * Sets both fields at once without checking them, so a null address or an out-of-range port is
     * stored as given.
     */
    public SocketEntity(InetAddress client_address, int client_port) {
        this.client_address = client_address;
        this.client_port = client_port;
    }

    /**
     * 连接的address地址
     */
    private InetAddress client_address;
    /**
     * 连接处的客户端运行端口
     */
    private int client_port;


    public InetAddress getClient_address() {
        return client_address;
    }

    public void setClient_address(InetAddress client_address) {
        this.client_address = client_address;
    }

    public int getClient_port() {
        return client_port;
    }

    public void setClient_port(int client_port) {
        this.client_port = client_port;
    }


}
