/*
 * Drives the print factory by hand. It turns off the run log, sets up global parameters and the
 * print factory through PrintTradeTest, and pauses. It then sends two server notifications whose
 * content is read from local JSON files.
 */
package com.dorvilin.test.pos;

import com.dorvilin.meter.utils.FileUtils;
import com.dorvilin.common.utils.SystemtUtils;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.protocol.print.PrintGeneralFactory;
import com.dorvilin.meter.protocol.print.entity.ServerNotify;
import com.dorvilin.test.serial.PortManagerTest;

import java.io.File;

public class PrintTest {
    public static void main(String[] args) throws MeterException {
        GlobalPara.getInstance().setRunLog(false);
        PrintTradeTest.initGlobalPara();
        // The factory has to be set up before server_notify runs, because that method reaches it
        // through PrintGeneralFactory.getInstance().
        PrintTradeTest.initPrintFactory_1();
        PortManagerTest.sleep(2);
        server_notify();
    }

    /**
     * Sends the merchant-order notification, waits with SystemtUtils.sleep(10), then sends the
     * distributor-order notification; both calls pass null as the second argument to notify.
     */
    private static void server_notify() throws MeterException {
        ServerNotify notify_6 = ServerNotify.build().setCommand(PrintGeneralFactory.MERCHANT_ORDER).setContent(FileUtils.reader(new File("E:\\JHScale\\Resources\\merchant_order.json")));
        PrintGeneralFactory.getInstance().notify(notify_6, null);
        SystemtUtils.sleep(10);
        ServerNotify notify_7 = ServerNotify.build().setCommand(PrintGeneralFactory.DISTRIBUTOR_ORDER).setContent(FileUtils.reader(new File("E:\\JHScale\\Resources\\distributor_order.json")));
        PrintGeneralFactory.getInstance().notify(notify_7, null);
    }

    /**
     * Sets TMS entry 22 to 7, then blocks through PortManagerTest.sleep(600).
     */
    private static void set_params() {
        GlobalPara.getInstance().setTMS(22, 7);

        PortManagerTest.sleep(600);
    }
}
