/*
 * Accepts a response whose first byte is 0x3D once the inherited check passes; Agree14 tests the
 * same byte but passes no label or flag.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议12,中通协议
 */
public class Agree12 extends Agree {

    public Agree12() {
        super("协议12",8,"中通",true);
    }

    public Agree12(byte[] resp) {
        super("协议12",8,"中通",true, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[0] == (byte) 0x3D);
    }
}
