/*
 * Tests only that byte 0 is 0x3D after the inherited check, like Agree12 and Agree14 but with
 * count 9.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议4
 */
public class Agree4 extends Agree {

    public Agree4() {
        super("协议4",9);
    }

    public Agree4(byte[] resp) {
        super("协议4",9, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[0] == (byte) 0x3D);
    }
}
