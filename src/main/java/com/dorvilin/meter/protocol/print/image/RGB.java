/*
 * Immutable holder for one pixel's four channel values, read through getters; the constructor does
 * no range check, so values outside 0-255 are kept as given.
 */
package com.dorvilin.meter.protocol.print.image;

/**
 * 一个像素的红, 绿, 蓝, 透明度 (0-255), 由 ImageProcess 读写
 */
public class RGB {
    private final int red;
    private final int green;
    private final int blue;
    private final int alpha;

    public RGB(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public int getRI() {
        return red;
    }

    public int getGI() {
        return green;
    }

    public int getBI() {
        return blue;
    }

    public int getAlpha() {
        return alpha;
    }
}
