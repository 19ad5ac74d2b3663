/*
 * After the inherited check, bytes 0 and 1 must be 10 and 13, the reverse order of the 0x0D 0x0A
 * pair.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议6
 */
public class Agree6 extends Agree {

    public Agree6() {
        super("协议6",9);
    }

    public Agree6(byte[] resp) {
        super("协议6",9, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[0] == 10) && (resp[1] == 13);
    }
}
