package com.dorvilin.meter.protocol.model;

import com.alibaba.fastjson.JSON;
import com.dorvilin.common.model.device.plu.FDPLU;
import com.dorvilin.meter.em.WeighingBoard;
import com.dorvilin.meter.em.WeighingMode;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PseudoTerminal;
import com.dorvilin.meter.io.control.win.WSerialPortControl;
import com.dorvilin.meter.model.device.Identify;
import com.dorvilin.meter.model.device.SerialDevice;
import com.dorvilin.meter.seal.SealManager;
import com.dorvilin.meter.utils.CodeUtils;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;

/**
 * WeightCal on stubs.AdBoardStandIn (weight set by "#load": board and SDK both take 300000 codes for
 * the 15.000 kg full scale), SerialDisplay on stubs.CustomerDisplayStandIn, the lead seal
 * on stubs.SealStandIn; all over socat ptys. One board for the class; the lock test runs last.
 */
@Timeout(120)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WeightCalTest {

    private static final WeightCal cal = WeightCal.getInstance();
    private static final GlobalPara para = GlobalPara.getInstance();
    private static final BlockingQueue<WeightResult> results = new LinkedBlockingQueue<>();
    private static final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private static final BlockingQueue<String> shown = new LinkedBlockingQueue<>();
    private static final List<Process> socats = new ArrayList<>();
    private static Path dir;
    private static int zeroKeyBeforeStart;
    /**
     * The first reading ever received. Test 1 reads it to see the state right after Init_Manager.
     */
    private static WeightResult first;

    /**
     * One object serves all three notify interfaces through Init_Notifies. exp records only the
     * state name, so tests match on MeterStateEnum names.
     */
    static class Listener implements WeightInfoNotify, WeightChangeNotify, WeightUnitNotify {
        private final Identify identify = new Identify();
        public Identify identify() { return identify; }
        public void weight(WeightResult r) { if (first == null) first = r; results.add(r); }
        public void exp(WeightResult r, MeterException e) { events.add(e.getMeterState().name()); }
        public void start() { events.add("start"); }
        public void reconfirm() { events.add("reconfirm"); }
        public void cancel() { events.add("cancel"); }
        public void open() { events.add("open"); }
        public void close() { events.add("close"); }
        public void unit_change() { events.add("unit"); }
    }

    private static String port(String name, String standIn) throws Exception {
        String port = PseudoTerminal.port(dir, name);
        Process p = PseudoTerminal.start(port, PseudoTerminal.standIn(port, standIn, stubs.AdBoardStandIn.class, CodeUtils.class, StringUtils.class, JSON.class));
        socats.add(p);
        Thread t = new Thread(() -> { // 显示内容入队, 其余转出
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.startsWith("show ")) shown.add(line.substring(5)); else System.err.println(line);
                }
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        Thread.sleep(500);
        String ports = System.getProperty("gnu.io.rxtx.SerialPorts");
        // Appends rather than replaces, so the board, display and seal ports can all be opened.
        System.setProperty("gnu.io.rxtx.SerialPorts", ports == null ? port : ports + File.pathSeparator + port);
        return port;
    }

    @BeforeAll
    static void start() throws Exception {
        dir = Files.createTempDirectory("weigh");
        // Cleared first so the property lists only ports created in this class.
        System.clearProperty("gnu.io.rxtx.SerialPorts");
        String ad = port("ttyAD", "stubs.AdBoardStandIn");
        cal.Init_Notifies(new Listener());
        // Called before Init_Manager; test 1 expects this call to return 2.
        zeroKeyBeforeStart = cal.SetZero_Button();
        cal.Init_Manager(new WSerialPortControl(), new SerialDevice(ad, 9600, 0));
    }

    @AfterAll
    static void stop() throws Exception {
        SerialDisplay.getInstance().serialDisplayStop();
        SealManager.getInstance().close();
        cal.close();
        for (Process p : socats) p.destroy();
    }

    @BeforeEach
    void reset() throws Exception {
        // All TMS ids the tests change are set back to 0, except 214, whose value getUnit reports.
        // 3 is the unit the tests expect by default.
        for (int id : new int[]{68, 69, 213, 215, 216, 217, 219, 221, 226, 227, 234, 286}) para.setTMS(id, 0);
        para.setTMS(214, 3);
        cal.setTareLimit(null);
        cal.SetTare_ClearAll();
        // Cap 15000 with 3 decimals gives a 15.000 full scale, as test 1 checks.
        cal.Init_Cap(15000, 3, 1);
        board("stable 1");
        load("0");
        // Each test starts from a stable zero reading. events is cleared only after that, so
        // nothing from the reset counts.
        await(r -> r.isZero() && r.isStable());
        events.clear();
    }

    private static void board(String control) throws MeterException {
        cal.getProtocolManager().execute(("#" + control + "\n").getBytes());
    }

    private static void load(String kg) throws MeterException {
        // Converts kg to board codes by moving the point three places: "1.250" becomes 1250 and
        // "-0.200" becomes -200.
        board("load " + new BigDecimal(kg).movePointRight(3).intValue());
    }

    private static WeightResult await(Predicate<WeightResult> p) throws InterruptedException {
        // Cleared first so only readings after the call count. Readings that don't match are
        // dropped, and on timeout the message shows the last one as JSON.
        results.clear();
        WeightResult last = null;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            WeightResult r = results.poll(200, TimeUnit.MILLISECONDS);
            if (r != null && p.test(last = r)) return r;
        }
        return fail("no such result, last " + (last == null ? null : last.toJSON()));
    }

    private static Predicate<WeightResult> gross(String kg) {
        // compareTo ignores scale, so "0" matches 0.000.
        return r -> r.getGross().compareTo(new BigDecimal(kg)) == 0;
    }

    private static WeightResult loaded(String kg) throws Exception {
        load(kg);
        return await(gross(kg));
    }

    private static String next(BlockingQueue<String> q, String startsWith) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            // Entries that don't match are consumed and lost. A display format can therefore be
            // checked by waiting for its first line.
            String s = q.poll(200, TimeUnit.MILLISECONDS);
            if (s != null && s.startsWith(startsWith)) return s;
        }
        return fail("nothing starting with " + startsWith);
    }

    @Test
    @Order(1)
    void initManagerReadsTheBoardAndWeightsReachTheNotify() throws Exception {
        assertEquals(2, zeroKeyBeforeStart); // 开机置零未完成
        assertEquals(5, first.getValidType());
        assertEquals("PM1.0.3", cal.getVersion().getVersion());
        assertEquals(WeighingBoard.PM, cal.board());
        assertEquals(WeighingMode.Wave_Internal_Continuous, cal.getWeighingMode());
        // 15000 with 3 decimals gives 15.000.
        assertEquals(new BigDecimal("15.000"), cal.weightFull_0);

        WeightResult zero = await(r -> true);
        assertTrue(zero.isZero());
        assertEquals(2, zero.getValidType());
        WeightResult r = loaded("1.250");
        assertEquals(0, r.getValidType());
        assertEquals(new BigDecimal("1.250"), r.getNetWeight());
        assertEquals(3, r.getUnit());
        assertTrue(r.isStable() && r.isAutoAllowed());
        board("stable 0");
        // The same 1.250 load, once unstable, is no longer auto-allowed.
        assertFalse(await(res -> !res.isStable()).isAutoAllowed());
        board("stable 1");

        para.setTMS(215, 9); // 超载: 满量程 + 9 分度
        load("16.000");
        // With TMS 215 at 9, a 16.000 load gives validType 4 with net weight reported as 0.
        r = await(res -> res.getValidType() == 4);
        assertEquals(0, r.getNetWeight().signum());
        para.setTMS(216, 20); // 欠载: 低于 -20 分度
        load("-0.200");
        // With TMS 216 at 20, -0.200 gives validType 3 with gross reported as 0.
        assertEquals(0, await(res -> res.getValidType() == 3).getGross().signum());
    }

    @Test
    @Order(2)
    void tareKeysAndTheirReturnCodes() throws Exception {
        loaded("1.000");
        // A stable 1.000 tares with code 0. Later readings carry that tare, a net of 0, and no
        // preset flag.
        assertEquals(0, cal.SetTare_Button());
        WeightResult r = await(res -> res.getTare().compareTo(new BigDecimal("1.000")) == 0);
        assertEquals(0, r.getNetWeight().signum());
        assertFalse(r.isTareIsPreset());
        loaded("0.500");
        assertEquals(5, cal.SetTare_Button()); // 皮重大于毛重
        para.setTMS(227, 1);
        assertEquals(4, cal.SetTare_Button()); // 第二次去皮先回零
        loaded("0");
        assertEquals(0, cal.SetTare_Button()); // 回零后清皮
        await(res -> res.getTare().signum() == 0);
        para.setTMS(227, 0);

        board("stable 0");
        await(res -> !res.isStable());
        // 3 while the board reports unstable.
        assertEquals(3, cal.SetTare_Button());
        board("stable 1");
        cal.setTareLimit(new BigDecimal("0.500"));
        loaded("1.000");
        // With a tare limit of 0.500, taring 1.000 gives 1. The limit is cleared again so later
        // cases don't see it.
        assertEquals(1, cal.SetTare_Button());
        cal.setTareLimit(null);
        loaded("7.000");
        assertEquals(1, cal.SetTare_Button()); // 超出量程 2 (6.000)
        para.setTMS(226, 1);
        para.setTMS(219, 40);
        // 40% of the 15.000 full scale is 6.000, below the 7.000 gross, so the result is 2.
        assertEquals(2, cal.SetTare_Button()); // 超出满量程 40%
        para.setTMS(219, 0);
        // With 226 still at 1 and 219 at 0, the same 7.000 that gave 1 before is now taken.
        assertEquals(0, cal.SetTare_Button());
        await(res -> res.getTare().compareTo(new BigDecimal("7.000")) == 0);
        cal.SetTare_ClearAll();
        await(res -> res.getTare().signum() == 0);

        para.setTMS(68, 2); // 预置皮重优先
        assertEquals(0, cal.SetTare_PLUValue(new BigDecimal("0.200")));
        r = await(res -> res.getTare().compareTo(new BigDecimal("0.200")) == 0);
        assertTrue(r.isTareIsPreset());
        // The key tare was cleared first, so the gross of 7.000 minus the preset 0.200 gives a net
        // of 6.800.
        assertEquals(new BigDecimal("6.800"), r.getNetWeight());
        cal.SetTare_PLUReset();
        assertFalse(await(res -> res.getTare().signum() == 0).isTareIsPreset());
    }

    @Test
    @Order(3)
    void zeroKeyAndItsReturnCodes() throws Exception {
        board("stable 0");
        await(res -> !res.isStable());
        assertEquals(1, cal.SetZero_Button());
        board("stable 1");
        para.setTMS(221, 2); // 置零范围 ±2%
        loaded("1.000");
        // 2% of 15.000 is 0.300, so 1.000 lies outside the zero range and gives 3, while 0.100
        // lies within it.
        assertEquals(3, cal.SetZero_Button());
        loaded("0.100");
        para.setTMS(286, 1);
        cal.SetTare_PLUValue(new BigDecimal("0.050"));
        assertEquals(3, cal.SetZero_Button()); // 有皮重不置零
        cal.SetTare_ClearAll();
        assertEquals(0, cal.SetZero_Button());
        assertTrue(await(res -> res.getGross().signum() == 0).isZero());
        load("0");
        // The 0.100 taken as zero stays as an offset, so an empty board now reads -0.100.
        await(gross("-0.100"));
        cal.SetZero_Force();
        // SetZero_Force's return value is not checked; only the reading going back to 0 is.
        await(gross("0"));
    }

    @Test
    @Order(4)
    void unitChangeRecomputesTheRanges() throws Exception {
        loaded("1.250");
        para.setTMS(214, 4);
        cal.ReInit();
        // ReInit after changing 214 fires unit_change. The same 1.250 load then reads 1250, with a
        // full scale of 15000.
        next(events, "unit");
        WeightResult r = await(res -> res.getUnit() == 4);
        assertEquals(new BigDecimal("1250"), r.getNetWeight());
        assertEquals(new BigDecimal("15000"), cal.weightFull_0);
        para.setTMS(214, 6);
        cal.ReInit();
        // With unit 6 the same load reads 2.760 and the full scale becomes 30.000.
        assertEquals(new BigDecimal("2.760"), await(res -> res.getUnit() == 6).getNetWeight());
        assertEquals(new BigDecimal("30.000"), cal.weightFull_0);
    }

    @Test
    @Order(5)
    void rangeRulesOfInitCapForEachUnit() {
        // cap, dot, div, TMS 213, unit -> full 0, full 1, full 2, e 0, e 1, e 2
        Object[][] cases = {
                {30000, 3, 6, 0, 3, "30.000", "15.000", "15.000", "0.010", "0.010", "0.010"},
                {30000, 3, 6, 2, 3, "30.000", "15.000", "15.000", "0.005", "0.002", "0.002"},
                {30000, 3, 6, 0, 4, "30000", "15000", "15000", "10", "10", "10"},
                {30000, 3, 6, 0, 6, "60.000", "30.000", "30.000", "0.020", "0.020", "0.020"},
                {3000, 3, 12, 7, 3, "3.000", "1.500", "1.500", "0.001", "0.001", "0.001"},
                {600000, 2, 0, 0, 6, "15000.00", "6000.00", "6000.00", "2.00", "2.00", "2.00"},
        };
        for (Object[] c : cases) {
            // 213 and 214 are set before Init_Cap, which reads them. For example, row one gives
            // 30000 with 3 decimals, so full 0 is 30.000, the two other ranges take half, 15.000,
            // and e is 0.010. With 213 at 2, the fulls stay and e becomes 0.005/0.002.
            // toPlainString keeps the scale, as in "2.00".
            para.setTMS(213, (Integer) c[3]);
            para.setTMS(214, (Integer) c[4]);
            cal.Init_Cap((Integer) c[0], (Integer) c[1], (Integer) c[2]);
            assertArrayEquals(new Object[]{c[5], c[6], c[7], c[8], c[9], c[10]}, new Object[]{cal.weightFull_0.toPlainString(),
                    cal.weightFull_1.toPlainString(), cal.weightFull_2.toPlainString(), cal.weightDegree_0.toPlainString(),
                    cal.weightDegree_1.toPlainString(), cal.weightDegree_2.toPlainString()}, "case " + c[0] + "/" + c[3] + "/" + c[4]);
        }
        // 配置的量程优先; 空的第三档取第二档
        para.setTMS(214, 3);
        // The configured range for unit 3 wins over cap 15000: 30000 gives 30.000 and 10 gives
        // 0.010. The empty third range, 0 and 0, takes the second's 15.000 and 0.005. It is
        // removed right after Init_Cap, which has already read it.
        para.set_WeightMN(3, new WeightMN(3, 30000, 15000, 0, 10, 5, 0));
        cal.Init_Cap(15000, 3, 1);
        para.set_WeightMN(3, null);
        assertEquals("30.000 15.000 0.010 0.005", cal.weightFull_0 + " " + cal.weightFull_2 + " " + cal.weightDegree_0 + " " + cal.weightDegree_2);
    }

    @Test
    @Order(6)
    void validTypeBranchesAndBackToZero() throws Exception {
        para.setTMS(217, 20); // 最小售重 20 分度
        load("0.050");
        // With 217 at 20, 0.050 is below the minimum and gives 1, while 0.100 gives 0.
        assertEquals(1, await(gross("0.050")).getValidType());
        assertEquals(0, loaded("0.100").getValidType());
        // 215 was reset to 0, so above full scale this gives 2 instead of test 1's 4.
        assertEquals(2, loaded("16.000").getValidType()); // 满量程外
        loaded("1.000");
        para.setTMS(68, 3);
        cal.SetTare_PLUValue(new BigDecimal("1.000"));
        // A preset tare equal to the 1.000 gross leaves a net of 0, which gives 2.
        assertEquals(2, await(res -> res.getTare().signum() > 0).getValidType()); // 净重 0

        cal.SetTare_ClearAll();
        // Marks the current 1.000 gross as used. Readings then need a return to zero and report
        // the 重量需要返回零点 state through exp.
        cal.update_UsedGross(new BigDecimal("1.000"), 7);
        assertTrue(await(WeightResult::isNeedBackZero).getNetWeight().signum() > 0);
        next(events, MeterStateEnum.重量需要返回零点.name());
        para.setTMS(69, 1); // 一个分度内不需回零
        assertFalse(await(r -> true).isNeedBackZero());
        para.setTMS(69, 0);
        loaded("0");
        loaded("1.000");
        assertFalse(await(r -> true).isNeedBackZero()); // 回零后释放
        para.setTMS(234, 24); // 取走过半又加回过半也释放
        cal.update_UsedGross(new BigDecimal("1.000"), 7);
        await(WeightResult::isNeedBackZero);
        // Dropping to 0.300 takes away 0.700, more than half of 1.000, and going back to 1.000
        // adds that again.
        loaded("0.300");
        loaded("1.000");
        assertFalse(await(r -> true).isNeedBackZero());
    }

    @Test
    @Order(7)
    void aiCaptureStates() throws Exception {
        para.setTMS(1033, 2);
        para.setTMS(1039, 5);
        Thread.sleep(1000);
        events.clear();
        load("1.250");
        // Polled one at a time, so the four events must come in exactly this order with nothing in
        // between.
        for (String e : new String[]{"open", "start", "reconfirm", "close"}) assertEquals(e, events.poll(5, TimeUnit.SECONDS));
        load("0");
        assertEquals("cancel", events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    @Order(8)
    void serialDisplayShowsEveryFormat() throws Exception {
        SerialDisplay display = SerialDisplay.getInstance();
        String port = port("ttyDisplay", "stubs.CustomerDisplayStandIn");
        para.setTMS(57, 0);
        // With format 0 set, Init_Port throws AD_显示通讯协议未配置 instead of opening.
        MeterException e = assertThrows(MeterException.class, () -> display.Init_Port(new WSerialPortControl(), new SerialDevice(port, 9600, 0)));
        assertEquals(MeterStateEnum.AD_显示通讯协议未配置, e.getMeterState());
        para.setTMS(57, 1);
        display.Init_Port(new WSerialPortControl(), new SerialDevice(port, 9600, 0));
        loaded("1.250");
        String[] expect = {"A amount=1.250 price=0 item=0 stable=1 plu=0", "B 1.250 stable=1 over=0 unit=0", "C WTST+  1.250  kg",
                "D 1.250", "D 1.250", "E +1.250", "E +1.250", "F amount=1.250 price=0.00 item=0.00",
                "F amount=1.250 price=0.00 item=0.00", "G 1.250", "G 1.250", "H 1.250 KG"};
        // next skips lines from the previous format, so each expected entry needs to be only a
        // prefix of the new format's line. Some formats share a prefix, as 4 and 5 do.
        for (int f = 1; f <= 12; f++) {
            para.setTMS(57, f);
            next(shown, expect[f - 1]);
        }
        board("stable 0");
        next(shown, "H ?");
        // After a 300 ms settle and a cleared queue, one full second must pass with no line while
        // the board stays unstable.
        para.setTMS(57, 7); // 稳定才发送
        Thread.sleep(300);
        shown.clear();
        Thread.sleep(1000);
        assertNull(shown.poll());
        board("stable 1");

        // Only number and name are overridden, and only they show in the display line.
        FDPLU plu = new FDPLU() {
            public Integer getNo() { return 1; }
            public String getName() { return "苹果"; }
        };
        para.setTMS(57, 1);
        // Item content with a stable reading switches format 1 to the item's price, total and
        // plu=1 fit=1.
        display.setItemContentWR(new ItemContent().setPlu(plu).setAmount(new BigDecimal("1.250"))
                .setPrice(new BigDecimal("9.99")).setSingleWtax(new BigDecimal("9999.99")), await(WeightResult::isStable));
        next(shown, "A amount=1.250 price=9.99 item=9999.99 stable=1 plu=1 fit=1");
        para.setTMS(57, 8);
        next(shown, "F amount=1.250 price=9.99 item=9999.99");
        // After quitItemContent the display goes back to plain weight lines with zero price.
        display.quitItemContent();
        para.setTMS(57, 1);
        next(shown, "A amount=1.250 price=0 item=0 stable=1 plu=0");

        display.serialDisplayStop(); // 停止后再开, 照常发送
        display.Init_Port(new WSerialPortControl(), new SerialDevice(port, 9600, 0));
        shown.clear();
        // After a stop and a new Init_Port, lines flow again.
        next(shown, "A amount=1.250");
        para.setTMS(57, 3);
        cal.Init_Cap(150000, 3, 1);
        load("10.000"); // 150 kg 秤上 100.000 kg, 七个字符
        next(shown, "C WTST+100.000  kg");
    }

    @Test
    @Order(9)
    void anOpenSealLocksAndNoWrongAnswerOrStoredRecordUnlocks() throws Exception {
        String port = port("ttySeal", "stubs.SealStandIn"); // 铅封上电即为打开
        assertTrue(SealManager.getInstance().Init_Manager(new WSerialPortControl(), new SerialDevice(port, 9600, 0)));
        loaded("1.250");
        assertFalse(cal.obtainLeadStatus().isStatus());
        // With the seal open, readings carry validType 0x32.
        assertEquals(0x32, await(r -> true).getValidType());
        String t2 = cal.leadInfo().getT2();
        // firstLog is true only on its first call, and the LEAD record is stored in the db.
        assertTrue(cal.firstLog());
        assertFalse(cal.firstLog());
        assertNotNull(para.db_find("LEAD"));

        // None of these answers unlocks, including the value getT2 returns.
        for (String wrong : new String[]{"", t2, "000000000000"}) assertFalse(cal.leadCheck(wrong));
        cal.tempLeadInfo();
        assertFalse(cal.tempLeadCheck(t2));
        para.setTMS(287, 0); // 关闭检测不解锁
        // With TMS 287 at 0 the no-argument check does not unlock either.
        assertFalse(cal.leadCheck());
        para.setTMS(287, 1);
        // Failed checks leave getT2 unchanged, and readings stay at 0x32.
        assertEquals(t2, cal.leadInfo().getT2());
        assertEquals(0x32, await(r -> true).getValidType());

        // the seal closed again: still no part of the stored record is the answer T1
        SealManager.getInstance().openBLE("SCALE-01", r -> { });
        // Waits up to 5 s, 50 polls 100 ms apart, for the seal status to become true after
        // openBLE.
        for (int i = 0; i < 50 && !cal.obtainLeadStatus().isStatus(); i++) Thread.sleep(100);
        assertTrue(cal.obtainLeadStatus().isStatus());
        // No colon-separated part of the stored LEAD record is accepted as an answer.
        for (String part : para.db_find("LEAD").split(":")) assertFalse(cal.leadCheck(part));
    }
}
