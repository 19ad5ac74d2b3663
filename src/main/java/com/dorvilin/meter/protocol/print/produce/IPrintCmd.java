/*
 * Adds a default printer-info query on top of the basic send by building a 0000 request, attaching
 * the caller's callback and sending it.
 */
package com.dorvilin.meter.protocol.print.produce;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.print.entity.cmd.Print0000Request;
import com.dorvilin.meter.protocol.print.link.IPrintBack;

/**
 * 打印机指令
 */
public interface IPrintCmd extends IPrintBasic {

    /**
     * 读取打印机信息 (0000), 结果为 PrintInfoResponse
     */
    default void getPrintInfo(IPrintBack printBack) throws MeterException {
        Print0000Request request = new Print0000Request();
        // The callback is attached before send, so the request already holds it when sent; a null
        // printBack is passed on unchecked.
        request.setPrintBack(printBack);
        send(request);
    }
}
