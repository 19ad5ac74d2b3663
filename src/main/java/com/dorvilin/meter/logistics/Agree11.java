/*
 * After the inherited check, the response must start with 0x77 0x6E and have 0x0D 0x0A at bytes 12
 * and 13. Both constructors also pass a label and true to the superclass.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议11,顺丰协议
 */
public class Agree11 extends Agree {

    public Agree11() {
        super("协议11",14,"顺丰",true);
    }

    public Agree11(byte[] resp) {
        super("协议11",14,"顺丰",true, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[0] == (byte) 0x77) && (resp[1] == (byte) 0x6E) && (resp[12] == (byte) 0x0D) && (resp[13] == (byte) 0x0A);
    }
}
