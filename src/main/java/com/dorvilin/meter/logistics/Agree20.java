/*
 * After the inherited check, byte 0 must be 2, byte 11 must be 3 and byte 12 must be 0; 12 is the
 * last index below 13.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议20
 */
public class Agree20 extends Agree {

    public Agree20() {
        super("协议20",13);
    }

    public Agree20(byte[] resp) {
        super("协议20",13, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[0] == 2)
                && (resp[11] == 3)
                && (resp[12] == 0);
    }
}
