/*
 * After the inherited check, byte 0 must be 2 and byte 11 must be 3; 11 is the last index below
 * 12.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议5
 */
public class Agree5 extends Agree {

    public Agree5() {
        super("协议5",12);
    }

    public Agree5(byte[] resp) {
        super("协议5",12, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[0] == 2)&&(resp[11] == 3);
    }
}
