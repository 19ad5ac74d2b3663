/*
 * Daemon thread that hands one upgrade reply from the serial listener to the caller's callback.
 * response() queues a reply from the listener side. run() polls the queue once per second until a
 * reply arrives, the thread is interrupted, or the communication has no messenger; it then calls
 * the callback at most once.
 */
package com.dorvilin.meter.protocol.print;

import com.dorvilin.meter.protocol.print.link.IPrintBack;
import com.dorvilin.meter.protocol.print.produce.entity.PrintBackResponse;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 升级应答转发: 应答在串口监听线程上到达, 由此线程转交给调用方的回调, 转交一条结果后结束
 */
public class PrintUpgradeThread extends Thread {

    private final PrintCommunication communication;
    private final IPrintBack printBack;
    private final LinkedBlockingQueue<PrintBackResponse> responses = new LinkedBlockingQueue<>();

    public PrintUpgradeThread(String name, PrintCommunication communication, IPrintBack printBack) {
        super(name);
        this.communication = communication;
        this.printBack = printBack;
        setDaemon(true);
    }

    public void response(PrintBackResponse response) {
        // Null replies are ignored because LinkedBlockingQueue rejects a null element.
        if (response != null) {
            responses.offer(response);
        }
    }

    @Override
    public void run() {
        try {
            // 升级不超时 (PrintThread), 这里同样一直等待结果
            PrintBackResponse response;
            do {
                response = responses.poll(1, TimeUnit.SECONDS);
            } while (response == null && !isInterrupted() && communication.messenger() != null);
            if (response != null && printBack != null) {
                printBack.responseBack(response);
            }
        } catch (InterruptedException ignore) {
        }
    }
}
