/*
 * After the inherited check, accepts when byte 0 is 2 and byte 8 is 32; bytes 9 and 10 are not
 * tested.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议7
 */
public class Agree7 extends Agree {

    public Agree7() {
        super("协议7",11);
    }

    public Agree7(byte[] resp) {
        super("协议7",11, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[0] == 2) && (resp[8] == 32);
    }
}
