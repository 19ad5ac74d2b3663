/*
 * A print processor that passes template handling, data assembly and sending to the PrintFactory
 * singleton. setMessenger builds that factory with name 0 and the messenger, stores it as the
 * communication and registers this processor with PrintGeneralFactory. The other methods call
 * PrintFactory.getInstance() directly rather than reading the stored field, so template parts set
 * through setPrintPart or setPringPart live in that shared instance.
 */
package com.dorvilin.meter.protocol.print.produce.impl;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.print.PrintFactory;
import com.dorvilin.meter.protocol.print.PrintGeneralFactory;
import com.dorvilin.meter.protocol.print.data.PrintDataParse;
import com.dorvilin.meter.protocol.print.data.PrintVal;
import com.dorvilin.meter.protocol.print.entity.data.PrintDataRequest;
import com.dorvilin.meter.protocol.print.link.IPrintBack;
import com.dorvilin.meter.protocol.print.link.Messenger;
import com.dorvilin.meter.protocol.print.produce.IPrintTemplate;
import com.dorvilin.meter.protocol.print.temp.Temp;

import java.util.List;

public class PrintProduce extends PrintProcessor implements IPrintTemplate {
    @Override
    public PrintProduce setMessenger(Messenger messenger) {
        // The object returned by build is stored as this processor's PrintCommunication, and the
        // name 0 matches PrintProcessor_A.
        PrintFactory pf = PrintFactory.getInstance().build(0,messenger);
        addCommunication(pf);
        PrintGeneralFactory.getInstance().Put_Print(this);
        return this;
    }

    @Override
    public void setPrintPart(List<PrintDataParse.PrintPart> printPart) throws MeterException {
        PrintFactory.getInstance().setPrintParts(printPart);
    }

    @Override
    public void setPringPart(String temp) throws MeterException {
        PrintFactory.getInstance().templateAnalysisAndSet(temp);
    }

    @Override
    public List<PrintDataParse.PrintPart> parseTemplate(String temp) throws MeterException {
        return PrintFactory.getInstance().templateAnalysis(temp);
    }

    @Override
    public String printVal(PrintVal printVal) throws MeterException {
        return PrintFactory.getInstance().assemblePrintData(printVal);
    }

    @Override
    public void printVal(IPrintBack printBack, PrintVal printVal) throws MeterException {

        PrintDataRequest request = new PrintDataRequest();
        request.setPrintBack(printBack);

        // Reuses the one-argument printVal to build the payload; if assembly throws, nothing is
        // sent and the callback is never attached to a sent request.
        request.setData(this.printVal(printVal));

        // The callback travels inside the request, so any reply handling is left to the factory's
        // send path.
        PrintFactory.getInstance().sendData(request);
    }

    @Deprecated
    @Override
    public void printValTemp1(IPrintBack printBack, PrintVal printVal) throws MeterException {
        PrintFactory.getInstance().printTemp(printBack,printVal);
    }

    @Override
    public void printValTemp(IPrintBack printBack, PrintVal printVal, Temp temp) throws MeterException {
        // Unlike printValTemp1, the caller supplies the template explicitly.
        PrintFactory.getInstance().printTemp(printBack,printVal,temp);
    }

}
