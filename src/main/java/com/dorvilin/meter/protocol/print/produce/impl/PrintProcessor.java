/*
 * Holds a single print communication channel plus a boolean flag that only its accessors touch.
 * The one-argument setMessenger always throws MeterException with API废弃, so callers either use the
 * two-argument form or a subclass that overrides it. The two-argument form wraps the messenger in
 * a PrintNode under the given name, stores it as the channel and registers this processor with the
 * PrintGeneralFactory singleton.
 */
package com.dorvilin.meter.protocol.print.produce.impl;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.PrintCommunication;
import com.dorvilin.meter.protocol.print.PrintGeneralFactory;
import com.dorvilin.meter.protocol.print.PrintNode;
import com.dorvilin.meter.protocol.print.link.Messenger;
import com.dorvilin.meter.protocol.print.produce.IPrintCmd;
import com.dorvilin.meter.protocol.print.produce.IPrintData;
import com.dorvilin.meter.protocol.print.produce.IPrintManager;
import com.dorvilin.meter.protocol.print.produce.IPrintUpgrade;

public class PrintProcessor implements IPrintManager<PrintProcessor>, IPrintData, IPrintCmd, IPrintUpgrade {
    private PrintCommunication communication;
    private boolean first;

    @Override
    public PrintProcessor setMessenger(Messenger messenger) throws MeterException {
        throw new MeterException(MeterStateEnum.API废弃);
    }

    @Override
    public PrintProcessor setMessenger(Integer name, Messenger messenger) {
        addCommunication(new PrintNode(name,messenger));
        // Registration happens after the node is stored, so communication() already returns it by
        // then.
        PrintGeneralFactory.getInstance().Put_Print(this);
        return this;
    }

    @Override
    public PrintCommunication communication() {
        return this.communication;
    }

    /**
     * Package-private, so only classes in this package replace the channel; each call overwrites
     * the previous one.
     */
    void addCommunication(PrintCommunication communication) {
        this.communication = communication;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

}
