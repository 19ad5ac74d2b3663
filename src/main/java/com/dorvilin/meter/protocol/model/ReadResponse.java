package com.dorvilin.meter.protocol.model;

import io.swagger.annotations.ApiModelProperty;

import java.util.Arrays;

/**
 * Result of one read: the caller's buffer and how many bytes of it were filled (-1 = port not
 * open, 0 = nothing available).
 */
public class ReadResponse {
    @ApiModelProperty(value = "读取长度", name = "length")
    private int length;

    @ApiModelProperty(value = "读取缓冲", name = "bytes")
    private byte[] bytes;

    public ReadResponse() {
    }

    public ReadResponse(int length) {
        this.length = length;
    }

    public ReadResponse(int length, byte[] bytes) {
        this.length = length;
        this.bytes = bytes;
    }

    public int getLength() {
        return length;
    }

    /**
     * The filled part of the buffer; empty when nothing was read.
     */
    public byte[] invalidBytes() {
        if (bytes == null || length <= 0) {
            return new byte[0];
        }
        return Arrays.copyOf(bytes, Math.min(length, bytes.length));
    }
}
