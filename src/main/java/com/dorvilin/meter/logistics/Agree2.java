/*
 * Accepts a response whose byte 8, the last index below the count 9, is 0x0D once the inherited
 * check passes.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议2
 */
public class Agree2 extends Agree {

    public Agree2() {
        super("协议2",9);
    }

    public Agree2(byte[] resp) {
        super("协议2",9, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[8] == (byte) 0x0D);
    }
}
