/*
 * Drives ADScaleProtocolManager end to end against a separate board program. Before each test, a
 * socat pseudo-terminal is created and the board class stubs.AdBoardStandIn is started on its far
 * end. The port is then listed for RXTX, and the manager opens it through WSerialPortControl.
 * Replies to a request come back on the per-call callback that call() turns into a
 * CompletableFuture. Frames with no waiting request, and errors, go to the shared defaults queue
 * through the callback given to initPortmanager. Setup order matters: the pty and board must exist
 * and the port must be listed before openPort, and teardown closes the port before killing socat.
 */
package com.dorvilin.meter.protocol.ad;

import com.dorvilin.meter.em.WeighingBoard;
import com.dorvilin.meter.em.WeighingMode;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PseudoTerminal;
import com.dorvilin.meter.io.control.win.WSerialPortControl;
import com.dorvilin.meter.model.device.SerialDevice;
import com.dorvilin.meter.protocol.IProtocolManager;
import com.dorvilin.meter.protocol.IProtocolResponse;
import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.em.BackLight;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;
import com.dorvilin.meter.protocol.ad.entity.assembly.*;
import com.dorvilin.meter.protocol.ad.entity.disassembly.*;
import com.dorvilin.meter.protocol.entity.IPackResponse;
import com.dorvilin.meter.utils.CodeUtils;

import com.alibaba.fastjson.JSON;
import org.apache.commons.lang3.StringUtils;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;

/**
 * ADScaleProtocolManager over WSerialPortControl on a socat pty joined to stubs.AdBoardStandIn.
 */
@Timeout(60)
class ADScaleProtocolManagerTest {

    /**
     * Per-test temporary directory in which PseudoTerminal.port places the pty path.
     */
    private Path dir;
    /**
     * Pty path that is used in three places: passed to PseudoTerminal.start, listed in the RXTX
     * port property, and opened by the manager.
     */
    private String port;
    /**
     * socat process that also carries the board. restartAfterTheBoardDrops destroys it and calls
     * board() again to bring up a fresh one.
     */
    private Process socat;
    private IProtocolManager manager;
    /** 默认回调收到的响应与异常 */
    private final BlockingQueue<Object> defaults = new LinkedBlockingQueue<>();

    /**
     * Runs before every test, so each test gets its own pty, board process and manager.
     */
    @BeforeEach
    void start() throws Exception {
        dir = Files.createTempDirectory("adboard");
        port = PseudoTerminal.port(dir, "ttyAD");
        board();
        // Lists the non-standard pty path for RXTX port lookup. It must be set before openPort, or
        // the manager has no such port to open.
        System.setProperty("gnu.io.rxtx.SerialPorts", port);
        // This callback is the default sink: pushed frames and errors not tied to a pending
        // request are added to defaults.
        manager = new ADScaleProtocolManager().initPortmanager(new WSerialPortControl(), new SerialDevice(port, 9600, 0), new IProtocolResponse<IPackResponse>() {
            public void target(IPackResponse t) { defaults.add(t); }
            public void exp(MeterException e) { defaults.add(e); }
        });
        manager.openPort();
    }

    private void board() throws Exception {
        // Starts socat with the board's main class and the listed classes, which standIn needs to
        // run it. Board stderr is inherited, so its failures show in the test output.
        socat = PseudoTerminal.start(port, PseudoTerminal.standIn(port, "stubs.AdBoardStandIn",
                stubs.AdBoardStandIn.class, ADCMD.class, CodeUtils.class, StringUtils.class, JSON.class).redirectError(ProcessBuilder.Redirect.INHERIT));
        // Without this pause, the first request can be written before the board is reading and
        // then time out.
        Thread.sleep(500); // 板卡 JVM 启动
    }

    @AfterEach
    void stop() throws Exception {
        // The port is closed before socat is killed, reversing the start order.
        manager.closePort();
        socat.destroy();
        // Bounded wait, so a socat that will not exit holds teardown for at most five seconds.
        socat.waitFor(5, TimeUnit.SECONDS);
        Files.deleteIfExists(dir);
    }

    /** 发送并等待其类型化响应 */
    private <T extends IPackResponse> T call(ADPackAssemblyRequest request) throws Exception {
        // Completes with the typed reply or with the MeterException, whichever the manager
        // delivers first.
        CompletableFuture<T> reply = new CompletableFuture<>();
        manager.execute(request, new IProtocolResponse<T>() {
            public void target(T t) { reply.complete(t); }
            public void exp(MeterException e) { reply.completeExceptionally(e); }
        });
        // An error surfaces from get as ExecutionException, and no answer within five seconds as
        // TimeoutException. T is taken from the caller's variable, so a reply of another class
        // fails there with ClassCastException.
        return reply.get(5, TimeUnit.SECONDS);
    }

    private boolean ok(ADPackAssemblyRequest request, Class<?> type) throws Exception {
        ADPackDisassemblyResponse r = call(request);
        // Exact class match: a subclass or sibling reply fails here before the result flag is
        // read.
        assertEquals(type, r.getClass());
        // False means the board answered but refused, not that nothing came back.
        return r.getResult().isResult();
    }

    private String text(ADPackAssemblyRequest request) throws Exception {
        ADPackDisassemblyResponse r = call(request);
        // Returned unchanged; the expectations below compare it directly with the board's
        // configured values.
        return r.getResultHex();
    }

    /** 默认回调中第一个满足条件的对象 */
    private <T> T awaitDefault(Class<T> type, Predicate<T> p) throws Exception {
        // Ten-second deadline. Each poll waits at most 200 ms, so the clock is rechecked even when
        // the queue stays empty.
        long end = System.currentTimeMillis() + 10000;
        for (Object o; System.currentTimeMillis() < end; ) {
            o = defaults.poll(200, TimeUnit.MILLISECONDS);
            // Objects of another type, or failing the predicate, are taken off the queue and
            // dropped, so a later awaitDefault cannot see them.
            if (type.isInstance(o) && p.test(type.cast(o))) return type.cast(o);
        }
        // fail throws, so this return only satisfies the compiler.
        return fail("no " + type.getSimpleName() + " on the default callback");
    }

    @Test
    void everyCommandGetsItsTypedReply() throws Exception {
        // Read-only queries run first, while the board is unloaded, so the zero code and the AD
        // code both read 12000.
        ObtainVersionADPDResponse version = call(new ObtainVersionADPARequest());
        assertEquals("PM1.0.3", version.getVersion());
        assertEquals(WeighingBoard.PM, version.getBoard());
        ObtainFullScaleADPDResponse full = call(new ObtainFullScaleADPARequest());
        assertEquals(15000, full.getScale());
        assertEquals(3, full.getFloa());
        assertEquals(1, full.getDivision().getDivision());
        ObtainZeroCodeOpenADPAResponse open = call(new ObtainZeroCodeOpenADPARequest());
        assertEquals(12000, open.getZeroCode());
        assertEquals(0x02, open.getFlag());
        ObtainADCodeADPDResponse ad = call(new ObtainADCodeADPARequest());
        assertEquals(12000, ad.getAdcode());
        ObtainZeroTrackRangeADPDResponse track = call(new ObtainZeroTrackRangeADPARequest());
        assertEquals(2, track.getTrackRange());

        // 加载 1 kg 后：去皮、标定、置零（超出开机零点 4% 被拒）
        manager.execute("#load 1000\n".getBytes());
        ObtainWeightADPDResponse weight = call(new ObtainWeightADPARequest());
        // Six is the reply length in answer mode. The continuous-mode test expects 8, with zero
        // and wave codes included.
        assertEquals(6, weight.getLength());
        assertTrue(weight.isS_stb());
        assertTrue(ok(new SetPeeledZeroADPARequest(), SetPeeledZeroADPDResponse.class));
        assertTrue(ok(new SetWeightScaleADPARequest(new BigDecimal(1000)), SetWeightScaleADPDResponse.class));
        // Same reply class for both spans; only the result flag differs, with 1000 accepted and 0
        // refused.
        assertFalse(ok(new SetWeightScaleADPARequest(new BigDecimal(0)), SetWeightScaleADPDResponse.class));
        assertFalse(ok(new SetZeroADPARequest(), SetZeroADPDResponse.class));
        assertTrue(ok(new CheckBootZeroADPARequest(), CheckBootZeroADPDResponse.class));
        SetInternalCodeZeroADPARequest codeZero = new SetInternalCodeZeroADPARequest();
        codeZero.setZero(12000);
        // Values are set on the request before execute builds the frame; the same holds for the
        // stable and zero codes below.
        assertTrue(ok(codeZero, SetInternalCodeZeroADPAResponse.class));
        CheckStableAndSetZeroCodeADPARequest codes = new CheckStableAndSetZeroCodeADPARequest();
        codes.setStable(50);
        codes.setZero(50);
        assertTrue(ok(codes, CheckStableAndSetZeroCodeADPAResponse.class));

        assertTrue(ok(new ObtainTemperatureCompensationADPARequest(), InExistTemperatureCompensationADPDResponse.class));
        // Order matters: the full-scale temperature set is refused until the temperature zero has
        // been set, then accepted on the second try.
        assertFalse(ok(new SetTemperatureFullScaleADPARequest(), SetTemperatureFullScaleADPDResponse.class));
        assertTrue(ok(new SetTemperatureZeroADPARequest(), SetTemperatureZeroADPDResponse.class));
        assertTrue(ok(new SetTemperatureFullScaleADPARequest(), SetTemperatureFullScaleADPDResponse.class));

        // Raises the board's lead flag. A reset with argument 9 is then refused, the default reset
        // is accepted, and the flag reads false again.
        manager.execute("#lead 1\n".getBytes());
        assertTrue(ok(new ObtainLeadStatusADPARequest(), ObtainLeadStatusADPDResponse.class));
        assertFalse(ok(new ResetLeadStatusADPARequest(9), ResetLeadStatusADPDResponse.class));
        assertTrue(ok(new ResetLeadStatusADPARequest(), ResetLeadStatusADPDResponse.class));
        assertFalse(ok(new ObtainLeadStatusADPARequest(), ObtainLeadStatusADPDResponse.class));

        // BackDisplayTest 的路径：重量、单价、小计与三组标志
        assertTrue(ok(new SetBackDisplay2ADPARequest(new SetBackDisplay2ADPARequest.DisplayVal("12.345", "9.99", "123.32"),
                new SetBackDisplay2ADPARequest.DisplaySignLeft(true, false, false, false, false, false, false, false),
                new SetBackDisplay2ADPARequest.DisplaySignRight(true, false, false, false, false, false, false),
                new SetBackDisplay2ADPARequest.DisplaySignTail(true, false, false, false)), SetBackDisplayADPDResponse.class));
        assertTrue(ok(new BackDisplayResetADPARequest(), BackDisplayResetADPAResponse.class));
        assertTrue(ok(new OpenCloseBackLightADPARequest(BackLight.CLOSE), OpenCloseBackLightADPDResponse.class));

        // Each reply carries one of the board's configured values as text.
        assertEquals("1", text(new ObtainDivisionADPARequest()));
        assertEquals("2", text(new ObtainFilterStrengthADPARequest()));
        assertEquals("10", text(new ObtainWeighingSendSpeedADPARequest()));
        assertEquals("20", text(new ObtainBootZeroRangeADPARequest()));
        assertEquals("1", text(new ObtainBootStateADPARequest()));
        assertEquals("32000", text(new ObtainInternalCodeADPARequest()));
        assertEquals("97940", text(new ObtainGACoefficientADPARequest()));
        assertEquals("A4:C1:38:5B:20:01", text(new ObtainMacADPARequest()));
        assertEquals("25.0", text(new ObtainTemperatureADPARequest()));

        // The request object is reused. The default is accepted but "00" is refused, so the
        // default value cannot be "00".
        RestartADPARequest restart = new RestartADPARequest();
        assertTrue(ok(restart, RestartADPAResponse.class));
        restart.setRestart("00");
        assertFalse(ok(restart, RestartADPAResponse.class));
    }

    @Test
    void continuousWeightReachesTheDefaultCallback() throws Exception {
        // Continuous mode makes the board push weight frames unasked; having no pending request,
        // they reach defaults.
        assertTrue(ok(new SetWeighingModelADPARequest(WeighingMode.Wave_Internal_Continuous), SetWeighingModelADPDResponse.class));
        manager.execute("#load 500\n".getBytes());
        // Frames pushed before the load takes effect are skipped until one carries wave code
        // 22000.
        ObtainWeightADPDResponse w = awaitDefault(ObtainWeightADPDResponse.class, r -> r.getWaveCode() == 22000);
        assertEquals(8, w.getLength());
        assertEquals(12000, w.getZeroCode());
        // Stable flag set and S_on flag clear on that frame.
        assertTrue(w.isS_stb() && !w.isS_on());
    }

    @Test
    void firmwareUpgradeRunsToTheEnd() throws Exception {
        // 未握手
        MeterException e = assertThrows(MeterException.class, () -> manager.upgrade(new byte[8], null));
        // Calling upgrade before shake throws at once, rather than reporting through a callback.
        assertEquals(MeterStateEnum.AD_固件升级未握手, e.getMeterState());

        BlockingQueue<UpgradeFirmwareADPDResponse> progress = new LinkedBlockingQueue<>();
        CompletableFuture<UpgradeFirmwareADPDResponse> finished = new CompletableFuture<>();
        // target gets every progress item and upgrade_finish the last one. exp fails the future,
        // so a failed upgrade does not wait out the 30-second limit.
        IProtocolResponse<UpgradeFirmwareADPDResponse> upgrading = new IProtocolResponse<UpgradeFirmwareADPDResponse>() {
            public void target(UpgradeFirmwareADPDResponse t) { progress.add(t); }
            public void exp(MeterException e) { finished.completeExceptionally(e); }
            public void upgrade_finish(UpgradeFirmwareADPDResponse t) { finished.complete(t); }
        };
        // shake must come before upgrade; its first progress item is the bootloader's version
        // line.
        manager.shake(upgrading);
        // bootloader 版本行
        assertEquals("U1.02", progress.poll(10, TimeUnit.SECONDS).getVersion());
        byte[] image = new byte[600];
        // Non-constant content, i*7+1 truncated to a byte; for example, index 37 gives 260, which
        // becomes 4.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7 + 1);
        manager.upgrade(image, upgrading);
        // The finish callback's schedule is 600/600 for the 600-byte image.
        assertEquals("600/600", finished.get(30, TimeUnit.SECONDS).getSchedule());
        String last = null;
        // Drains the rest of the progress queue, skipping items without a schedule such as the
        // version line, and keeps the last schedule seen.
        for (UpgradeFirmwareADPDResponse r; (r = progress.poll()) != null; ) if (r.getSchedule() != null) last = r.getSchedule();
        assertEquals("600/600", last);
        Thread.sleep(1500); // 板卡写入后回到应用程序
        // A normal version reply after the pause shows the board is back in its application.
        ObtainVersionADPDResponse v = call(new ObtainVersionADPARequest());
        assertEquals("PM1.0.3", v.getVersion());
    }

    @Test
    void restartAfterTheBoardDrops() throws Exception {
        // Kills the board and its pty, then brings up a fresh one on the same path. restart must
        // reopen the port and return true, and the version call proves traffic flows again.
        socat.destroy();
        socat.waitFor(5, TimeUnit.SECONDS);
        board();
        assertTrue(manager.restart());
        ObtainVersionADPDResponse v = call(new ObtainVersionADPARequest());
        assertEquals("PM1.0.3", v.getVersion());
    }
}
