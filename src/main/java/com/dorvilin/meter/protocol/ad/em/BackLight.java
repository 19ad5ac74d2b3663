/*
 * Backlight on/off choice, each carrying the one-byte hex value sent to the board.
 */
package com.dorvilin.meter.protocol.ad.em;

/**
 * 背光灯开关，值为下发的 1 字节 hex
 */
public enum BackLight {
    OPEN("01", "打开"),
    CLOSE("00", "关闭");

    private final String val;
    private final String description;

    BackLight(String val, String description) {
        this.val = val;
        this.description = description;
    }

    public String getVal() {
        return val;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Gives, for example, "OPEN(打开)".
        return name() + "(" + description + ")";
    }
}
