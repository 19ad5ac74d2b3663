package com.dorvilin.meter.protocol.print;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.PrintGeneralFactoryTest.Back;
import com.dorvilin.meter.protocol.print.PrintGeneralFactoryTest.Printer;
import com.dorvilin.meter.protocol.print.data.PrintVal;
import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.entity.PrintResponse;
import com.dorvilin.meter.protocol.print.entity.data.PrintDataRequest;
import com.dorvilin.meter.protocol.print.link.DefaultPrintSerialMessenger;
import com.dorvilin.meter.protocol.print.link.Messenger;
import com.dorvilin.meter.protocol.print.produce.impl.PrintProduce;
import com.dorvilin.meter.protocol.print.temp.Temp1;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The legacy template path: PrintProduce (build_Default, PrintFactory) to the printer stand-in.
 */
@Timeout(60)
class PrintTemplateTest {

    @Test
    void templateParsedMappedAndPrinted() throws Exception {
        // This test starts its own printer, so its whole log belongs to it.
        Printer printer = new Printer(Files.createTempDirectory("template"), "ttyTemplate");
        // Waits up to 5 s for socat to create the pty path before it is opened.
        for (int i = 0; i < 50 && !Files.exists(Paths.get(printer.port)); i++) Thread.sleep(100);
        // Replaces the property with this single port.
        System.setProperty("gnu.io.rxtx.SerialPorts", printer.port);
        PrintGeneralFactory factory = PrintGeneralFactory.getInstance();
        try {
            factory.build_Default(new DefaultPrintSerialMessenger(printer.port, 115200));
            // After build_Default, serial 0 holds a PrintProduce, hence the cast.
            PrintProduce produce = (PrintProduce) factory.getCommunication(0, false);
            produce.setPringPart("{shop}\n\n品名 {name}\n金额 {amount} 元");
            // With this mapping {amount} takes the value stored under "total", which is why 12.34
            // prints after 金额.
            PrintFactory.getInstance().putMapping(2, "amount", "total");
            PrintVal val = new PrintVal().put("shop", "一号店").put("name", "苹果").put("total", "12.34");
            Back back = new Back();
            produce.printVal(back, val);
            assertEquals(0, back.next().getLevel());
            for (String line : new String[]{"PRINT| 一号店", "PRINT| 品名 苹果", "PRINT| 金额 12.34 元", "cut"}) {
                // Searching from index 0 is valid because the log holds only this test's output.
                assertFalse(printer.after(0, line).isEmpty(), line);
            }
            // the built-in template; a value without an entry prints empty
            int from = printer.log.size();
            // Temp1 shows weight 1.5 from the added value.
            produce.printValTemp(back, val.put("weight", 1.5), new Temp1());
            assertEquals(0, back.next().getLevel());
            assertFalse(printer.after(from, "PRINT| 重量: 1.5  单价: ").isEmpty());
            // An unclosed brace makes the template invalid, and setPringPart throws at once.
            MeterException e = assertThrows(MeterException.class, () -> produce.setPringPart("{shop\n{name}"));
            assertEquals(MeterStateEnum.解析模板无效, e.getMeterState());
        } finally {
            // The finally block closes the factory and kills socat even when an assertion fails.
            factory.close();
            printer.socat.destroy();
        }
    }

    @Test
    void failedSendReachesTheCallback() throws Exception {
        // Every sendCmd throws IOException, so any send fails.
        PrintFactory printFactory = PrintFactory.getInstance().build(new Messenger() {
            @Override
            public void sendCmd(String cmd, PrintRequest request, PrintResponse response) throws Exception {
                throw new IOException("port gone");
            }

            @Override
            public void reOpen(Integer... baudrate) {
            }

            @Override
            public void close() {
            }

            @Override
            public String identify() {
                return "gone";
            }
        });
        try {
            Back back = new Back();
            PrintDataRequest request = new PrintDataRequest();
            request.Input_String("x", false);
            request.setPrintBack(back);
            // The failure comes back through the callback, not as an exception from sendData.
            printFactory.sendData(request);
            assertEquals("101", back.next().getCode());
        } finally {
            printFactory.closeMessenger();
        }
    }
}
