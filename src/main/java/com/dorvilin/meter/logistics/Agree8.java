/*
 * Checks bytes 8 and 9 for 0x0D 0x0A after the inherited check; earlier bytes are not examined
 * here.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议8,仅以回车换行结尾识别
 */
public class Agree8 extends Agree {

    public Agree8() {
        super("协议8",10);
    }

    public Agree8(byte[] resp) {
        super("协议8",10, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[8] == (byte) 0x0D) && (resp[9] == (byte) 0x0A);
    }
}
