/*
 * Uses the same first-byte test as Agree12, 0x3D after the inherited check, with count 8 but no
 * label or flag.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议14
 */
public class Agree14 extends Agree {

    public Agree14() {
        super("协议14",8);
    }

    public Agree14(byte[] resp) {
        super("协议14",8, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[0] == (byte) 0x3D);
    }
}
