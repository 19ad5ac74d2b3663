/*
 * Matches a fixed seven-byte prefix: once the inherited check passes, bytes 0 to 6 must read 68 00
 * 00 00 68 10 03 in hex. Later bytes are not examined here.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议16
 */
public class Agree16 extends Agree {

    public Agree16() {
        super("协议16", 12);
    }

    public Agree16(byte[] resp) {
        super("协议16", 12, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        // This differs from Agree15 only in these prefix bytes; both pass 12 to the superclass.
        return super.check(resp) && (resp[0] == (byte) 0x68)
                && (resp[1] == (byte) 0x00)
                && (resp[2] == (byte) 0x00)
                && (resp[3] == (byte) 0x00)
                && (resp[4] == (byte) 0x68)
                && (resp[5] == (byte) 0x10)
                && (resp[6] == (byte) 0x3)//固定16进制匹配
                ;
    }
}
