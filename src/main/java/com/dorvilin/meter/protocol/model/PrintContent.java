/*
 * Value holder for one receipt: the print data as hex, the number of copies and the paper width,
 * all set by the three-argument constructor. The empty constructor leaves them at 0 and null.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.inter.JSONModel;

/**
 * 一张待打印的小票: 打印内容 hex, 份数, 纸宽 (48 走打印机 A, 其它走 B)
 */
public class PrintContent implements JSONModel {
    private int pcs;
    private String hex;
    private int width;

    public PrintContent() {
    }

    public PrintContent(int pcs, String hex, int width) {
        this.pcs = pcs;
        this.hex = hex;
        this.width = width;
    }

    public int getPcs() {
        return pcs;
    }

    public String getHex() {
        return hex;
    }

    public int getWidth() {
        return width;
    }
}
