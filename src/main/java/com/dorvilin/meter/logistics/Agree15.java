/*
 * Matches a fixed seven-byte prefix: once the inherited check passes, bytes 0 to 6 must read 00 00
 * 00 75 16 10 75 in hex. Later bytes are not examined here.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议15
 */
public class Agree15 extends Agree {

    public Agree15() {
        super("协议15", 12);
    }

    public Agree15(byte[] resp) {
        super("协议15", 12, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        // The byte indices are read only after super.check returns true, because && stops at the
        // first false operand.
        return super.check(resp) && (resp[0] == (byte) 0x00)
                && (resp[1] == (byte) 0x00)
                && (resp[2] == (byte) 0x00)
                && (resp[3] == (byte) 0x75)
                && (resp[4] == (byte) 0x16)
                && (resp[5] == (byte) 0x10)
                && (resp[6] == (byte) 0x75)//固定16进制匹配
                ;
    }
}
