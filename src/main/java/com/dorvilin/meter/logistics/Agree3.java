/*
 * Requires 0x0D 0x0A at bytes 16 and 17 after the inherited check, and extends the inherited
 * command assembly.
 */
package com.dorvilin.meter.logistics;

/**
 * 协议3,德邦协议
 */
public class Agree3 extends Agree {

    public Agree3() {
        super("协议3",18,"德邦",true);
    }

    public Agree3(byte[] resp) {
        super("协议3",18,"德邦",true, resp);
    }

    @Override
    public boolean check(byte[] resp) {
        return super.check(resp) && (resp[16] == (byte) 0x0D)&& (resp[17] == (byte) 0x0A);
    }

    @Override
    public StringBuffer assembler(String command) {
        // Appends to the buffer the superclass returns, so command "12" adds ID12 followed by CR
        // LF after whatever the base wrote.
        return super.assembler(command).append("ID").append(command).append("\r\n");
    }
}
