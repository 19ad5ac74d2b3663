/*
 * After the inherited check, byte 0 must be 2 and bytes 10 and 11 must be 0x0D and 0x0A.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议17
 */
public class Agree17 extends Agree {

    public Agree17() {
        super("协议17", 12);
    }

    public Agree17(byte[] resp) {
        super("协议17", 12, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        // No (byte) cast is needed because each literal is below 0x80, so a matching signed byte
        // equals it.
        return super.check(resp) && (resp[0] == 2)
                && (resp[10] == 0xD)
                && (resp[11] == 0xA);
    }
}
