/*
 * Request for command code "0000", paired with Print0000Response; it adds nothing to the base
 * payload.
 */
package com.dorvilin.meter.protocol.print.entity.cmd;

public class Print0000Request extends PrintCmdRequest<Print0000Response> {

    public Print0000Request() {
        super("0000");
    }
}
