/*
 * Adds no check of its own, so acceptance depends entirely on the inherited check.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议9
 */
public class Agree9 extends Agree {

    public Agree9() {
        super("协议9",15);
    }

    public Agree9(byte[] resp) {
        super("协议9",15, resp);
    }
}
