package com.dorvilin.meter.protocol.print;

import com.dorvilin.common.model.device._inner.DLOGContent;
import com.dorvilin.common.model.device.info.DServerInfo;
import com.dorvilin.common.model.device.saleman.DSaleMan;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PseudoTerminal;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.protocol.model.TradeContent;
import com.dorvilin.meter.protocol.print.em.Barcode;
import com.dorvilin.meter.protocol.print.entity.ServerNotify;
import com.dorvilin.meter.protocol.print.entity.cmd.Print0D00Request;
import com.dorvilin.meter.protocol.print.entity.data.PrintDataRequest;
import com.dorvilin.meter.protocol.print.entity.para.BarCodePara;
import com.dorvilin.meter.protocol.print.entity.para.CuttingPosition;
import com.dorvilin.meter.protocol.print.entity.para.PrintPara;
import com.dorvilin.meter.protocol.print.entity.para.StringPara;
import com.dorvilin.meter.protocol.print.line.PrintLine;
import com.dorvilin.meter.protocol.print.line.PrintLineLMR;
import com.dorvilin.meter.protocol.print.line.PrintLineN;
import com.dorvilin.meter.protocol.print.link.DefaultPrintSerialMessenger;
import com.dorvilin.meter.protocol.print.link.IPrintBack;
import com.dorvilin.meter.protocol.print.produce.entity.PrintBackResponse;
import com.dorvilin.meter.protocol.print.produce.entity.PrintInfoResponse;
import com.dorvilin.meter.protocol.print.produce.entity.PrintSendResponse;
import com.dorvilin.meter.protocol.print.produce.entity.TradePrintResponse;
import com.dorvilin.meter.protocol.print.produce.impl.PrintProcessor;

import stubs.PrinterStandIn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The print jobs over pseudo-terminals, DefaultPrintSerialMessenger and stubs.PrinterStandIn.
 * Serials: 0 A, 1 B (buffer 32), 2 paper out, 3 cover open, 4 busy, 5 split replies, 6 mute.
 */
@Timeout(180)
class PrintGeneralFactoryTest {

    /** one stand-in behind socat; its stderr lines are kept */
    static final class Printer {
        /**
         * Pseudo-terminal path that the factory's messengers open.
         */
        final String port;
        final Process socat;
        /**
         * Copy-on-write because the reader thread appends while test threads take sublists and
         * stream over the same list.
         */
        final List<String> log = new CopyOnWriteArrayList<>();

        Printer(Path dir, String name, String... args) throws Exception {
            port = PseudoTerminal.port(dir, name);
            // socat joins the port to a PrinterStandIn started with the given arguments, such as
            // "buf=32" or "mute".
            socat = PseudoTerminal.start(port, PseudoTerminal.standIn(port, "stubs.PrinterStandIn " + String.join(" ", args), PrinterStandIn.class));
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(socat.getErrorStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) log.add(line);
                } catch (Exception ignore) {
                }
            });
            // Daemon, so a reader still blocked on readLine does not keep the JVM alive after the
            // tests.
            reader.setDaemon(true);
            reader.start();
        }

        /** lines from index from on that contain text, waiting up to 10 s for one */
        List<String> after(int from, String text) throws InterruptedException {
            // 100 polls of 100 ms give the 10 s limit; the first non-empty match set is returned,
            // so lines that arrive later are not included.
            for (int i = 0; i < 100; i++) {
                // from must not exceed the log size, which holds because callers read log.size()
                // before triggering output.
                List<String> found = log.subList(from, log.size()).stream().filter(l -> l.contains(text)).collect(Collectors.toList());
                if (!found.isEmpty()) return found;
                Thread.sleep(100);
            }
            // An empty result lets assertFalse(isEmpty) fail cleanly, while callers that use
            // get(0) fail with an index exception instead.
            return new ArrayList<>();
        }
    }

    /** callback collecting the typed responses */
    static final class Back implements IPrintBack {
        /**
         * Unbounded, so responseBack never blocks whatever thread delivers the reply.
         */
        final BlockingQueue<PrintBackResponse> responses = new LinkedBlockingQueue<>();

        @Override
        public void responseBack(PrintBackResponse response) {
            responses.add(response);
        }

        PrintBackResponse next() throws InterruptedException {
            // Null after 15 s turns a missing reply into a test failure rather than a hang.
            PrintBackResponse response = responses.poll(15, TimeUnit.SECONDS);
            assertNotNull(response, "no response");
            return response;
        }
    }

    static final PrintGeneralFactory factory = PrintGeneralFactory.getInstance();
    static Printer[] printers;

    @BeforeAll
    static void startPrinters() throws Exception {
        Path dir = Files.createTempDirectory("printer");
        // Array indices equal the serial numbers listed in the class comment, and tests index
        // printers by serial.
        printers = new Printer[]{new Printer(dir, "ttyA"), new Printer(dir, "ttyB", "buf=32"),
                new Printer(dir, "ttyPaper", "paper-out"), new Printer(dir, "ttyCover", "cover-open"),
                new Printer(dir, "ttyBusy", "busy"), new Printer(dir, "ttySplit", "split"), new Printer(dir, "ttyMute", "mute")};
        // RXTX only accepts ports named in this property, so every pty path is listed, joined by
        // the platform path separator.
        System.setProperty("gnu.io.rxtx.SerialPorts", Arrays.stream(printers).map(p -> p.port).collect(Collectors.joining(File.pathSeparator)));
        GlobalPara.getInstance().setTMS(27, 48);
        // Serials 0 and 1 go through the dedicated A and B builders, 2 to 5 through build(serial,
        // ...); serial 6 is never registered, so only silentPrinterTimesOut reaches it.
        factory.build_A(new DefaultPrintSerialMessenger(printers[0].port, 115200));
        factory.build_B(new DefaultPrintSerialMessenger(printers[1].port, 115200));
        for (int serial = 2; serial <= 5; serial++) {
            factory.build(serial, new DefaultPrintSerialMessenger(printers[serial].port, 115200));
        }
    }

    @AfterAll
    static void stopPrinters() throws Exception {
        // The factory is closed before the socat processes are killed.
        factory.close();
        for (Printer printer : printers) printer.socat.destroy();
    }

    @Test
    void registeredPrintersAnswerInfo() throws Exception {
        for (int serial : new int[]{0, 1, 5}) {   // 5 answers every reply in two writes
            // Info arrives some time after registration, so each serial is polled for up to 10 s
            // before the assertion.
            for (int i = 0; i < 100 && factory.getPrintInfo().get(serial) == null; i++) Thread.sleep(100);
            PrintInfoResponse info = factory.getPrintInfo().get(serial);
            assertNotNull(info, "serial " + serial);
            assertEquals(Arrays.asList("3", "12", "5", "00000000"),
                    Arrays.asList(info.getFontVersion(), info.getFirmwareVersion(), info.getUpgradeVersion(), info.getState2()));
        }
    }

    @Test
    void settingsFollowTms() throws Exception {
        GlobalPara para = GlobalPara.getInstance();
        int a = printers[0].log.size(), b = printers[1].log.size();
        // TMS 22 reaches printer A as param 0 and TMS 23 reaches printer B, which is why the
        // expected values differ (61 and 62).
        para.setTMS(22, 61);
        para.setTMS(23, 62);
        para.setTMS(30, 263);
        // Flips 245 between 1 and 3, so each run sets a value different from the current one.
        para.setTMS(245, para.getTMS(245) == 1 ? 3 : 1);
        // Expected param 1: bit 0 from TMS 244, bit 1 always, bit 2 when TMS 246 is positive; for
        // example 244 = 3 and 246 = 0 give 1 | 2 | 0 = 3.
        int ignore = (para.getTMS(244) & 1) | 2 | (para.getTMS(246) > 0 ? 4 : 0);
        // Only printer A's param 0 line carries "(forever)".
        assertFalse(printers[0].after(a, "0100 param 0 = 61 (forever)").isEmpty());
        assertFalse(printers[1].after(b, "0100 param 0 = 62").isEmpty());
        assertFalse(printers[1].after(b, "0100 param 30 = 263").isEmpty());
        assertFalse(printers[0].after(a, "0100 param 1 = " + ignore).isEmpty());
        assertFalse(printers[1].after(b, "0100 param 1 = " + ignore).isEmpty());
    }

    @Test
    void clearCacheAsksEachPortOnce() throws Exception {
        // 5 answers in two writes, later than one 150 ms round
        int a = printers[0].log.size(), b = printers[5].log.size();
        long start = System.currentTimeMillis();
        // One request is sent to serials 0 and 5 together, and one response per port is collected.
        List<PrintBackResponse> responses = factory.execute(new Print0D00Request('D'), 0, 5);
        // all 40 rounds of 150 ms (6 s) pass only when an answer is missing
        assertTrue(System.currentTimeMillis() - start < 40 * 150, "two ports end the wait");
        assertEquals(2, responses.size());
        assertTrue(responses.stream().allMatch(PrintBackResponse::isLinkResult));
        // The pause lets any repeated clear frame reach the logs before the counts are taken, so
        // the counts of exactly one are meaningful.
        Thread.sleep(500);
        assertEquals(1, printers[0].after(a, "0D00 clear cache (D)").size());
        assertEquals(1, printers[5].after(b, "0D00 clear cache (D)").size());
    }

    @Test
    void lineReceiptWithBarcodeAndQr() throws Exception {
        int from = printers[0].log.size();
        Back back = new Back();
        PrintDataRequest request = new PrintDataRequest();
        new PrintLineN("Hello line").add(request);
        new PrintLineLMR().setLeft("L").setMid("M").setRight("R").add(request);
        // Barcode and QR are chained onto the same request after the two text lines.
        request.Input_Barcode("6901234567892", Barcode.EAN13.getVal()).Input_QR("https://example.com/q");
        request.setPrintBack(back);
        factory.getNode_A(false).printSend(request);
        PrintSendResponse response = (PrintSendResponse) back.next();
        assertTrue(response.isLinkResult() && response.isPaper() && response.isBusy());
        assertFalse(printers[0].after(from, "PRINT| Hello line").isEmpty());
        assertFalse(printers[0].after(from, "[BARCODE 6901234567892]").isEmpty());
        assertFalse(printers[0].after(from, "[QR https://example.com/q]").isEmpty());
        // The regex requires L, M and R on one printed line separated by runs of spaces.
        assertTrue(printers[0].after(from, "PRINT| L").get(0).matches("PRINT\\| L +M +R"));
    }

    @Test
    void powerOnSlip() throws Exception {
        int from = printers[0].log.size();
        DServerInfo info = new DServerInfo();
        info.setCloud(true);
        info.setStoreName("测试门店");
        info.setStoreNo("S01");
        info.setPayments(Arrays.asList("微信支付"));
        // Server info and salesman are stored in GlobalPara and stay set for the tests that run
        // later.
        GlobalPara.getInstance().setServerInfo(info);
        GlobalPara.getInstance().setSaleMan(new DSaleMan(3, "张三"));
        factory.Open_Print(new PrintLineN("欢迎光临"));
        // The slip must show the cloud status, the store as name[number], the salesman as "P*
        // name[id]", the payment name and the extra line passed to Open_Print.
        for (String text : new String[]{"云服务已连接", "测试门店[S01]", "P* 张三[3]", "微信支付", "欢迎光临"}) {
            assertFalse(printers[0].after(from, text).isEmpty(), text);
        }
    }

    @Test
    void tradeReceiptFromLog() throws Exception {
        int from = printers[0].log.size();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // The log text is gzipped and then Base64-encoded, the form setLog is given here.
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write("48D60F2B".getBytes(StandardCharsets.UTF_8));
        }
        DLOGContent log = new DLOGContent().setFid(17).setLogType(1).setLog(Base64.getEncoder().encodeToString(zipped.toByteArray()));
        Back back = new Back();
        factory.logDetail(log, back);
        TradePrintResponse response = (TradePrintResponse) back.next();
        // A single receipt is part 1 of 1.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(response.getNow(), response.getTotal()));
        // The FID line ends with the 17 given to setFid.
        assertTrue(printers[0].after(from, "PRINT| FID").get(0).endsWith("17"));
        assertFalse(printers[0].after(from, "PRINT| 48D60F2B").isEmpty());
        // print_direct sends the same receipt as whole frames, without the opening frame
        from = printers[0].log.size();
        // TradeContent computes the same receipt contents from the log and print_direct sends
        // them.
        factory.print_direct(new TradeContent().Total_Log(log).printCalculate().getPrintContents(), back);
        assertTrue(back.next() instanceof TradePrintResponse);
        assertFalse(printers[0].after(from, "PRINT| 48D60F2B").isEmpty());
        // Every mark=41 frame logged after this point must carry data, none a zero length.
        assertTrue(printers[0].after(from, "mark=41").stream().noneMatch(l -> l.endsWith("len=0")));
    }

    @Test
    void paraPrint() throws Exception {
        int from = printers[0].log.size();
        Back back = new Back();
        // Text, barcode, print and cut parameters go in one variadic call.
        factory.getNode_A(false).printSend(back, new StringPara<>().set_Content("para text"),
                new BarCodePara("123456", 0, 0, 384, 80), new PrintPara(), new CuttingPosition());
        assertEquals(0, back.next().getLevel());
        // The barcode is logged on the same printed line as the text.
        assertTrue(printers[0].after(from, "PRINT| para text").get(0).contains("[BARCODE 123456]"));
        assertFalse(printers[0].after(from, "cut").isEmpty());
    }

    @Test
    void cloudLogAndPluReports() throws Exception {
        // Each row holds the notify command, the expected title, and the item name that starts the
        // detail line.
        String[][] reports = {{"1", "云支付报表", "微信"}, {"3", "销售报表", "销售"}, {"5", "PLU报表", "苹果"}};
        for (String[] report : reports) {
            int from = printers[0].log.size();
            Back back = new Back();
            // The amount 1234 prints as 12.34, the weight 1500 as 1.500 and the count 3 as "/3".
            String json = "{\"storeName\":\"一号店\",\"date\":\"2024-05-18\",\"items\":[{\"name\":\"" + report[2]
                    + "\",\"count\":3,\"amount\":1234,\"weight\":1500}]}";
            factory.notify(ServerNotify.build().setCommand(Integer.parseInt(report[0])).setContent(json), back);
            assertEquals(0, back.next().getLevel());
            assertFalse(printers[0].after(from, report[1]).isEmpty(), report[1]);
            assertTrue(printers[0].after(from, "PRINT| " + report[2]).get(0).matches(".* 1\\.500 +12\\.34/3"));
            // With one item, the summary line repeats that item's 12.34/3.
            assertTrue(printers[0].after(from, "PRINT| 汇总").get(0).endsWith("12.34/3"));
        }
    }

    @Test
    void serverOrdersAndUndefinedNotice() throws Exception {
        int from = printers[0].log.size();
        // The fixture path is relative to the working directory.
        String order = new String(Files.readAllBytes(Paths.get("stubs/data/merchant_order.json")), StandardCharsets.UTF_8);
        // A null callback is accepted for server notifications.
        factory.notify(ServerNotify.build().setCommand(6).setContent(order), null);
        assertTrue(printers[0].after(from, "PRINT| 合计").get(0).endsWith("49.80"));
        // Blank content for command 6 yields a printed "Undefined Command" line that echoes the
        // command and content.
        factory.notify(ServerNotify.build().setCommand(6).setContent(" "), null);
        assertFalse(printers[0].after(from, "PRINT| Undefined Command:[6] Content:[").isEmpty());
    }

    @Test
    void printerStatesReachTheCallback() throws Exception {
        // Serial 2 reports paper out and serial 3 cover open; each must reach the callback as
        // BIZ_WARNING with that state's code.
        Object[][] cases = {{2, MeterStateEnum.打印缺纸}, {3, MeterStateEnum.打印机未关闭}};
        for (Object[] c : cases) {
            Back back = new Back();
            factory.getCommunication((Integer) c[0], false).Print_Line(back, Arrays.<PrintLine>asList(new PrintLineN("x")));
            PrintBackResponse response = back.next();
            assertEquals(PrintStateCode.BIZ_WARNING, response.getLevel());
            assertEquals(((MeterStateEnum) c[1]).getCode(), response.getCode());
        }
        Back back = new Back();
        factory.getCommunication(4, false).Print_Line(back, Arrays.<PrintLine>asList(new PrintLineN("x")));
        PrintSendResponse busy = (PrintSendResponse) back.next();
        assertEquals(PrintStateCode.BIZ_SUCCESS, busy.getLevel());
        assertFalse(busy.isBusy());
    }

    @Test
    void longJobGoesInBufferSizedFrames() throws Exception {
        // Printer B announces a 32-byte buffer, so its data frames must stay within it.
        int from = printers[1].log.size();
        Back back = new Back();
        List<PrintLine> lines = new ArrayList<>();
        for (int i = 0; i < 6; i++) lines.add(new PrintLineN("line " + i + " of a receipt longer than one frame"));
        factory.getNode_B(false).Print_Line(back, lines);
        assertEquals(0, back.next().getLevel());
        assertFalse(printers[1].after(from, "cut").isEmpty());
        // The length is the number after "len=" on each mark=40 frame line.
        List<Integer> lengths = printers[1].after(from, "mark=40").stream()
                .map(l -> Integer.parseInt(l.replaceAll(".*len=", ""))).collect(Collectors.toList());
        // Six long lines need more than five frames, and none may exceed 32 bytes.
        assertTrue(lengths.size() > 5 && lengths.stream().allMatch(len -> len <= 32), lengths.toString());
        List<String> printed = printers[1].after(from, "PRINT| line");
        assertEquals(6, printed.size());
        assertTrue(printed.get(5).startsWith("PRINT| line 5"));
    }

    @Test
    void silentPrinterTimesOut() throws Exception {
        // A standalone processor on serial 6, not registered with the factory.
        PrintProcessor mute = new PrintProcessor().setMessenger(6, new DefaultPrintSerialMessenger(printers[6].port, 115200));
        Back back = new Back();
        mute.getPrintInfo(back);
        PrintBackResponse response = back.next();
        // No reply gives the timeout code at level 1 with no link result.
        assertEquals(MeterStateEnum.通讯超时.getCode(), response.getCode());
        assertEquals(1, response.getLevel());
        assertFalse(response.isLinkResult());
    }
}
