/*
 * Routes the one-argument setMessenger to the two-argument form with name 1 instead of throwing,
 * and returns this subclass type for chaining.
 */
package com.dorvilin.meter.protocol.print.produce.impl;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.print.link.Messenger;

public class PrintProcessor_B extends PrintProcessor{

    @Override
    public PrintProcessor_B setMessenger(Messenger messenger) throws MeterException {
        setMessenger(1,messenger);
        return this;
    }
}
