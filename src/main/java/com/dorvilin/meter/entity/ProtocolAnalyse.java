/*
 * Holds the result of splitting a byte stream: frames go into the list from getBytes(), and
 * surplus starts as an empty array, not null.
 */
package com.dorvilin.meter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 码流切帧结果：完整帧，及留待下次拼接的剩余字节
 */
public class ProtocolAnalyse {

    private final List<byte[]> bytes = new ArrayList<>();

    private byte[] surplus = new byte[0];

    public List<byte[]> getBytes() {
        return bytes;
    }

    public byte[] getSurplus() {
        return surplus;
    }

    public void setSurplus(byte[] surplus) {
        this.surplus = surplus;
    }
}
