/*
 * Adds the handshake version text to the common print outcome; it stays null until set.
 */
package com.dorvilin.meter.protocol.print.produce.entity;

/**
 * 握手结果: 引导程序回送的版本文本
 */
public class ShankResponse extends PrintBackResponse {
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
