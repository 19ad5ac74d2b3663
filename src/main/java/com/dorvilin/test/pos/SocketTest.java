/*
 * Runs socket and protocol checks by hand. A static initializer sets up global parameters,
 * switches off the run log and builds the SocketCommunication singleton with TCP server and UDP
 * controls. It also registers a notify handler that prints client exceptions and plain accept
 * events, and hands accepted requests to PrintTradeTest. main runs Socket_CMPT, which picks a
 * protocol by its serial, calls Init_CMPT and prints the outcome. Socket_YS separately round-trips
 * a DLOGV1 record through unpack and package.
 */
package com.dorvilin.test.pos;

import com.dorvilin.common.model.device._inner.PublicExecute;
import com.dorvilin.common.model.device._inner.ServerUnPackageObject;
import com.dorvilin.common.model.device.log.DLOGV1;
import com.dorvilin.common.utils.DateUtils;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.control.win.WTCPServerControl;
import com.dorvilin.meter.io.control.win.WUDPControl;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.protocol.model.JHTCPAccept;
import com.dorvilin.meter.protocol.model.JHTCPAnswer;
import com.dorvilin.meter.protocol.model.SocketCommunication;
import com.dorvilin.meter.protocol.model.SocketNotify;
import com.dorvilin.meter.protocol.other.CMPT;
import com.dorvilin.meter.utils.ScannerUtils;

import java.util.Date;

public class SocketTest {

    static {
        // The static initializer runs before main, so communication and type are set before
        // Socket_CMPT reads them. Fields 84 and 85 have no initializers, so the values assigned
        // here are not reset.
        PrintTradeTest.initGlobalPara();
        GlobalPara.getInstance().setRunLog(false);
        // Init_CMPT_Control binds a TCP server control and a UDP control. Init_Notify then
        // attaches the handler on the same chained instance, and the result is kept in
        // communication.
        communication = SocketCommunication.getInstance()
                .Init_CMPT_Control(new WTCPServerControl(), new WUDPControl())
                .Init_Notify(new SocketNotify() {
                    @Override
                    public void onClientEventExp(MeterException exp) {
                        exp.printStackTrace();
                    }

                    @Override
                    public JHTCPAnswer acceptEvent(PublicExecute execute, JHTCPAccept jhtcpAccept) {
                        // Requests that carry a JHTCPAccept are answered by
                        // PrintTradeTest.Accept_Event_By_Socket, and its JHTCPAnswer is returned
                        // as the reply.
                        return PrintTradeTest.Accept_Event_By_Socket(execute, jhtcpAccept);
                    }

                    @Override
                    public void acceptEvent(PublicExecute publicExecute) {
                        System.out.printf("acceptEvent ： %s%n", publicExecute.toJSON());
                    }

                });
        // A value of 0 selects the interactive loop in Socket_CMPT, and 1 selects the fixed
        // protocol.
        type = 0;
    }

    private static int type;
    private static SocketCommunication communication;

    public static void main(String[] args) {
        Socket_CMPT();
    }

    /**
     * Unpacks a fixed hex record into a DLOGV1 and replaces its trade time with the current time.
     * It repackages the record, unpacks that output again and prints the time before and after, so
     * the two printed values show whether the trade time survives a package-and-unpack round trip.
     */
    private static void Socket_YS() {
        String data = "09B500000155EA652F0100000015000020020089E01188800000000015000020030000000000000001001900000018000000033132333400150000200A00001015000020080A00";
        ServerUnPackageObject serverUnPackageObject = new DLOGV1().Server_UnPackage(data);
        DLOGV1 before = (DLOGV1) serverUnPackageObject.getObj();
        before.setTradeTime(new Date());
        System.out.println("加密前时间 " + DateUtils.getFormatDate(before.getTradeTime(), "yyyy-MM-dd HH:mm:ss"));
        String server_package = before.Server_Package();
        ServerUnPackageObject afterPackage = new DLOGV1().Server_UnPackage(server_package);
        DLOGV1 after = (DLOGV1) afterPackage.getObj();
        System.out.println("解密后时间 " + DateUtils.getFormatDate(after.getTradeTime(), "yyyy-MM-dd HH:mm:ss"));

    }

    /**
     * Case 0 loops forever, so control never reaches case 1 from it. In each pass the user picks a
     * CMPT value, its serial is stored under TMS key 179, Init_CMPT is called, and the selected
     * protocol's simple name, description and result are printed.
     */
    private static void Socket_CMPT() {
        switch (type) {
            case 0:
                // result is declared inside case 0 but is in scope for the whole switch block,
                // which is why case 1 can assign it without declaring it.
                boolean result;
                for (; ; ) {
                    CMPT cmpt = ScannerUtils.scanner("选项协议", CMPT.values());
                    GlobalPara.getInstance().setTMS(179, cmpt.getSerial());
                    result = communication.Init_CMPT();
                    System.out.printf("Init_CMPT %s-%s result: %s%n", communication.cmptAction().CMPT().getSimple(), communication.cmptAction().CMPT().getDescription(), result);
                }
            case 1:
                // Case 1 skips the prompt and always stores the serial of CMPT.大华 before calling
                // Init_CMPT.
                GlobalPara.getInstance().setTMS(179, CMPT.大华.getSerial());
                result = communication.Init_CMPT();
                System.out.printf("Init_CMPT %s-%s result: %s%n", communication.cmptAction().CMPT().getSimple(), communication.cmptAction().CMPT().getDescription(), result);
        }
    }

}
