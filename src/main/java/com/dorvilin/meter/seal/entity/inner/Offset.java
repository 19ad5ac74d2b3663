/*
 * Immutable pair of handshake values fixed at construction, so new values need a new Offset
 * instance.
 */
package com.dorvilin.meter.seal.entity.inner;

import com.dorvilin.meter.model.base.JSONMeter;

/**
 * 握手得到的移动数值: s1 用于编码发送内容, s2 用于解码接收内容
 */
public class Offset implements JSONMeter {

    private final int s1;
    private final int s2;

    public Offset(int s1, int s2) {
        this.s1 = s1;
        this.s2 = s2;
    }

    public int getS1() {
        return s1;
    }

    public int getS2() {
        return s2;
    }
}
