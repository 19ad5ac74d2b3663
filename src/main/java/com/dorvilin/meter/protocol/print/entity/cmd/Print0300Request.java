/*
 * Request for command "0300"; its assembler override only delegates, so the base payload is sent
 * unchanged.
 */
package com.dorvilin.meter.protocol.print.entity.cmd;

public class Print0300Request extends PrintCmdRequest<Print0300Response> {

    public Print0300Request() {
        super("0300");
    }

    @Override
    public StringBuffer assembler() {
        return super.assembler();
    }
}
