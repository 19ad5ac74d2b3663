/*
 * Sets up a print and trade demo: it puts the global parameters into TCP-server network mode, logs
 * each network command it receives, and registers printer A on a serial messenger.
 */
package com.dorvilin.test.pos;

import com.dorvilin.common.model.device._inner.PublicExecute;
import com.dorvilin.common.model.device._inner.PublicExecuteModify;
import com.dorvilin.common.model.device._inner.PublicExecuteRecovery;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.protocol.model.JHTCPAccept;
import com.dorvilin.meter.protocol.model.JHTCPAnswer;
import com.dorvilin.meter.protocol.print.PrintGeneralFactory;
import com.dorvilin.meter.protocol.print.link.DefaultPrintSerialMessenger;

/**
 * 打印 / 交易演示的初始化
 */
public class PrintTradeTest {

    /**
     * 演示参数: 网络模式为 TCP 服务 (TMS 43 = 1)
     */
    public static void initGlobalPara() {
        GlobalPara.getInstance().setTMS(43, 1);
    }

    /**
     * 网络指令的演示应答: 打印指令; 读取 (Recovery) 以同类型的空 Modify 应答
     */
    public static JHTCPAnswer Accept_Event_By_Socket(PublicExecute execute, JHTCPAccept accept) {
        System.out.printf("Accept_Event_By_Socket: %s%n", execute.toJSON());
        // Only a PublicExecuteRecovery gets an answer, a PublicExecuteModify of the same type
        // added through accept's callback. Every other command returns null.
        return execute instanceof PublicExecuteRecovery ? accept.callBack().addAnswer(new PublicExecuteModify(execute.getType())) : null;
    }

    /**
     * 打印机 A: 串口 COM3, 115200
     */
    public static void initPrintFactory_1() throws MeterException {
        // Printer A talks over port COM3 at 115200 baud. A MeterException from build_A propagates
        // to the caller.
        PrintGeneralFactory.getInstance().build_A(new DefaultPrintSerialMessenger("COM3", 115200));
    }
}
