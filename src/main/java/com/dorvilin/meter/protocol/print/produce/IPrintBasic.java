/*
 * Base contract for the print interfaces: an implementation supplies its PrintCommunication, and
 * the send defaults pass a request straight to it.
 */
package com.dorvilin.meter.protocol.print.produce;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.print.PrintCommunication;
import com.dorvilin.meter.protocol.print.entity.PrintRequest;

import java.io.Serializable;

public interface IPrintBasic extends Serializable {

    PrintCommunication communication();

    default void send(PrintRequest request) throws MeterException {
        communication().sendData(request);
    }

    /**
     * Goes through sendDataWithAllPackage instead of sendData; the difference lies inside
     * PrintCommunication.
     */
    default void sendAll(PrintRequest request) throws MeterException {
        communication().sendDataWithAllPackage(request);
    }

}
