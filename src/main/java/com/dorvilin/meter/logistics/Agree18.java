/*
 * After the inherited check, accepts a response with 2 at bytes 0 and 3 and 0x0D at byte 16. Byte
 * 17 is not tested, although the count is 18.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议18
 */
public class Agree18 extends Agree {

    public Agree18() {
        super("协议18", 18);
    }

    public Agree18(byte[] resp) {
        super("协议18", 18, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[0] == 2)
                && (resp[3] == 2)
                && (resp[16] == 0xD);
    }
}
