/*
 * After the inherited check, requires 44 at bytes 2 and 5 and 0x0D 0x0A at bytes 17 and 18. Both
 * constructors pass a label and true.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议19
 */
public class Agree19 extends Agree {

    public Agree19() {
        super("协议19", 19, "特殊", true);
    }

    public Agree19(byte[] resp) {
        super("协议19", 19, "特殊", true, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[2] == 44)
                && (resp[5] == 44)
                && (resp[17] == 0xD)
                && (resp[18] == 0xA);
    }
}
