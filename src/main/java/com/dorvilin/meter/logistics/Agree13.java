/*
 * Beyond the inherited check, byte 0 must be 0x02, byte 15 must be 0x00 and byte 23 must be 0x03;
 * 23 is the last index below the 24 passed up.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议13
 */
public class Agree13 extends Agree {

    public Agree13() {
        super("协议13",24);
    }

    public Agree13(byte[] resp) {
        super("协议13",24, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[0] == (byte) 0x02) && (resp[15] == (byte) 0x00) && (resp[23] == (byte) 0x03);
    }
}
