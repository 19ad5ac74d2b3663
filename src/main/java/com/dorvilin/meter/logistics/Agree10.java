/*
 * Accepts a response only if the inherited check passes and bytes 8, 11 and 12 equal 0x20, 0x0D
 * and 0x0A; every index is below the 13 passed up.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议10
 */
public class Agree10 extends Agree {

    public Agree10() {
        super("协议10",13);
    }

    public Agree10(byte[] resp) {
        super("协议10",13, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[8] == (byte) 0x20) && (resp[11] == (byte) 0x0D) && (resp[12] == (byte) 0x0A);
    }
}
