/*
 * Keeps a frame mark byte as hex together with its binary form from ByteUtils.formatMark; toString
 * shows both, as hex(bin).
 */
package com.dorvilin.meter.protocol.print.entity;

import com.dorvilin.meter.utils.ByteUtils;

/**
 * 帧标志字节 (应答回送请求的标志), 位含义见 PrintType
 */
public class PrintMark {
    private String hex;
    private String bin;

    public PrintMark() {
    }

    public PrintMark(String hex) {
        this.hex = hex;
        this.bin = ByteUtils.formatMark(hex);
    }

    public String getHex() {
        return hex;
    }

    public String getBin() {
        return bin;
    }

    @Override
    public String toString() {
        return hex + "(" + bin + ")";
    }
}
