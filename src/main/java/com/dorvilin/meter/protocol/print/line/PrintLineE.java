/*
 * valid always returns true. add only calls Input_String on the request and then returns this line
 * for chaining.
 */
package com.dorvilin.meter.protocol.print.line;

import com.dorvilin.meter.protocol.print.entity.data.PrintDataRequest;

public class PrintLineE implements PrintLine {

    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public PrintLine add(PrintDataRequest request) {
        request.Input_String();
        return this;
    }
}
