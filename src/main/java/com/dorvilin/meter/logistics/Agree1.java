/*
 * Accepts a response only when the inherited check passes and its first byte is 0xFF.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议类型1
 */
public class Agree1 extends Agree {

    public Agree1() {
        super("协议1",6);
    }

    public Agree1(byte[] resp) {
        super("协议1",6, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[0] == (byte) 0xFF);
    }
}
