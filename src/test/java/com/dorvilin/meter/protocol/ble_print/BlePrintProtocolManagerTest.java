/*
 * Runs BlePrintProtocolManager against the scale program stubs.BlePrintScaleStandIn over a socat
 * pty. Before each test, socat and the scale are started, the port is listed for RXTX and the
 * manager opens it. Typed replies return through call(), while pushed frames and errors go to
 * defaults. Read-type replies carry ASCII text after the 'P' result, which text() decodes from
 * hex. Tests cover plain requests and writes, send-only requests, a log read spread over several
 * frames, a raw frame pushed in with addClientEvent, and reopening after the scale process is
 * replaced.
 */
package com.dorvilin.meter.protocol.ble_print;

import com.dorvilin.common.model.device.data_parameter.DDataParameter;
import com.dorvilin.common.model.device.log.DLOGV1;
import com.dorvilin.common.model.device.plu.DPLUV5;
import com.dorvilin.meter.em.WeighingMode;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.PseudoTerminal;
import com.dorvilin.meter.io.control.win.WSerialPortControl;
import com.dorvilin.meter.model.device.SerialDevice;
import com.dorvilin.meter.protocol.IProtocolManager;
import com.dorvilin.meter.protocol.IProtocolResponse;
import com.dorvilin.meter.protocol.ble_print.em.BPCMD;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyRequest;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackDisassemblyResponse;
import com.dorvilin.meter.protocol.ble_print.entity.assembly.*;
import com.dorvilin.meter.protocol.ble_print.entity.disassembly.*;
import com.dorvilin.meter.protocol.entity.IPackResponse;
import com.dorvilin.meter.utils.ByteUtils;

import org.apache.commons.lang3.StringUtils;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static org.junit.jupiter.api.Assertions.*;

/**
 * BlePrintProtocolManager over WSerialPortControl on a socat pty joined to stubs.BlePrintScaleStandIn.
 */
@Timeout(60)
class BlePrintProtocolManagerTest {

    /**
     * Temporary directory holding the pty path, deleted in stop.
     */
    private Path dir;
    private String port;
    /**
     * socat process that also carries the scale; restartAfterTheScaleDrops kills it and starts a
     * new one.
     */
    private Process socat;
    private IProtocolManager manager;
    /**
     * Receives frames with no pending request, and errors, from the callback given to
     * initPortmanager.
     */
    private final BlockingQueue<Object> defaults = new LinkedBlockingQueue<>();

    @BeforeEach
    void start() throws Exception {
        dir = Files.createTempDirectory("bpscale");
        port = PseudoTerminal.port(dir, "ttyBP");
        scale();
        // The pty path must be listed before openPort, or RXTX has no such port to open.
        System.setProperty("gnu.io.rxtx.SerialPorts", port);
        manager = new BlePrintProtocolManager().initPortmanager(new WSerialPortControl(), new SerialDevice(port, 9600, 0), new IProtocolResponse<IPackResponse>() {
            public void target(IPackResponse t) { defaults.add(t); }
            public void exp(MeterException e) { defaults.add(e); }
        });
        manager.openPort();
    }

    private void scale() throws Exception {
        // The scale's stderr is inherited, so its failures appear in the test output.
        socat = PseudoTerminal.start(port, PseudoTerminal.standIn(port, "stubs.BlePrintScaleStandIn",
                stubs.BlePrintScaleStandIn.class, BPCMD.class, StringUtils.class).redirectError(ProcessBuilder.Redirect.INHERIT));
        Thread.sleep(500); // 秤 JVM 启动
    }

    @AfterEach
    void stop() throws Exception {
        // The port is closed before socat is killed, the reverse of setup.
        manager.closePort();
        socat.destroy();
        socat.waitFor(5, TimeUnit.SECONDS);
        Files.deleteIfExists(dir);
    }

    /**
     * Five-second wait for the callback. After power-off, the scale stops answering, and this
     * surfaces as TimeoutException.
     */
    private <T extends IPackResponse> T call(BPPackAssemblyRequest request) throws Exception {
        CompletableFuture<T> reply = new CompletableFuture<>();
        manager.execute(request, new IProtocolResponse<T>() {
            public void target(T t) { reply.complete(t); }
            public void exp(MeterException e) { reply.completeExceptionally(e); }
        });
        return reply.get(5, TimeUnit.SECONDS);
    }

    private boolean ok(BPPackAssemblyRequest request, Class<?> type) throws Exception {
        // The exact class is checked next; false afterwards means a refusal, not a missing reply.
        BPPackDisassemblyResponse r = call(request);
        assertEquals(type, r.getClass());
        return r.getResult().isResult();
    }

    /** 读取类应答：'P' 之后的 ASCII 文本 */
    private String text(BPPackAssemblyRequest request) throws Exception {
        ReadResponseBPPDResponse r = call(request);
        // Asserts pass first, so a refused read fails here instead of returning decoded error
        // bytes.
        assertTrue(r.getResult().isResult());
        return ByteUtils.hex2Ascii(r.getContent());
    }

    @Test
    void eachRequestGetsItsTypedReply() throws Exception {
        assertEquals("A4:C1:38:5B:20:02", text(new ObtainMacBPPARequest()));
        assertEquals("BP1.2.0", text(new ObtainVersionBPPARequest()));

        // Plain text line to the scale. The load in grams reads back as kilograms with three
        // decimals: 1250 gives 1.250 and 300 gives 0.300.
        manager.execute("#load 1250\n".getBytes());
        assertEquals("1.250", text(new ObtainWeightBPPARequest()));
        assertFalse(ok(new SetZeroBPPARequest(), SetZeroBPPDResponse.class)); // 超出置零范围
        assertTrue(ok(new SetPeeledZeroBPPARequest(), SetPeeledZeroBPPDResponse.class));
        // In Tare_Answer mode, the weight reply has two values; after taring at 1.250 they read
        // 0.000 and 1.250.
        assertTrue(ok(new SetWeighingModelBPPARequest(WeighingMode.Tare_Answer), SetWeighingModelBPPDResponse.class));
        assertEquals("0.000,1.250", text(new ObtainWeightBPPARequest()));
        // Mode "99" is refused, and the scale stays in Tare_Answer, as the later two-value read
        // shows.
        assertFalse(ok(new SetWeighingModelBPPARequest("99"), SetWeighingModelBPPDResponse.class));
        manager.execute("#load 0\n".getBytes());
        // With the load back at 0, zeroing is within range and accepted.
        assertTrue(ok(new SetZeroBPPARequest(), SetZeroBPPDResponse.class));
        // 仅发送：明文帧，秤照样执行
        manager.execute("#load 300\n".getBytes());
        // Registers no callback and returns only whether the frame was written. The pause lets the
        // scale tare before the read shows 0.000,0.300.
        assertTrue(manager.executeSendOnly(new SetPeeledZeroBPPARequest()));
        Thread.sleep(300);
        assertEquals("0.000,0.300", text(new ObtainWeightBPPARequest()));

        WriteDataBPPARequest data = new WriteDataBPPARequest();
        // Two data parameters in one write: number 1 set to 8, number 2 set to 0.
        data.add(new DDataParameter().setNo(1).setValue(8), new DDataParameter().setNo(2).setValue(0));
        assertTrue(ok(data, WriteDataBPPDResponse.class));
        WritePLUBPPARequest plu = new WritePLUBPPARequest();
        // Two PLU records, numbers 7 and 12, sent in one write.
        plu.add(new DPLUV5().setNo(7).setName("苹果"), new DPLUV5().setNo(12).setName("Pear"));
        assertTrue(ok(plu, WritePLUBPPDResponse.class));

        assertTrue(ok(new PowerOffBPPARequest(), PowerOffBPPDResponse.class));
        // After power-off, the scale no longer answers, so the next request times out.
        assertThrows(TimeoutException.class, () -> call(new ObtainVersionBPPARequest()));
    }

    @Test
    void logComesInSeveralFramesEndingOnTheLast() throws Exception {
        // Two command lines in one write; together they produce the tenth log entry, item 7 with
        // amount 2.
        manager.execute("#load 2000\n#sale 7\n".getBytes());
        BlockingQueue<ReadLOGBPPDResponse> frames = new LinkedBlockingQueue<>();
        // One request, several callbacks, one per log frame. Any error ends the test through fail.
        manager.execute(new ReadLOGBPPARequest(BLEPrintConstant.UP_LOG), new IProtocolResponse<ReadLOGBPPDResponse>() {
            public void target(ReadLOGBPPDResponse t) { frames.add(t); }
            public void exp(MeterException e) { fail(e); }
        });
        List<DLOGV1> logs = new ArrayList<>();
        List<Boolean> ends = new ArrayList<>();
        // Reads frames until one reports end().
        for (ReadLOGBPPDResponse f; ends.isEmpty() || !ends.get(ends.size() - 1); ) {
            f = frames.poll(5, TimeUnit.SECONDS);
            // end() is set only on the last frame; with 10 entries at most 4 per frame, that is
            // the third, carrying 4, 4 and then 2.
            ends.add(f.end());
            logs.addAll(f.getLogs());
        }
        assertEquals(3, ends.size()); // 10 条，每帧至多 4 条
        assertEquals(10, logs.size());
        assertEquals(10, (int) logs.get(9).getFid());
        assertEquals(7, (int) logs.get(9).getGoods().get(0).getNo());
        // compareTo ignores scale, so 2 and 2.000 compare equal where equals would not.
        assertEquals(0, new BigDecimal("2").compareTo(logs.get(9).getGoods().get(0).getAmount()));
        assertEquals(0, new BigDecimal("0.45").compareTo(logs.get(0).getGoods().get(0).getAmount()));

        // The DL_LOG request is answered with a pass. The UP_LOG read after it returns a single
        // frame with end set and length 0.
        ReadLOGBPPDResponse confirm = call(new ReadLOGBPPARequest(BLEPrintConstant.DL_LOG));
        assertTrue(confirm.getResult().isResult());
        ReadLOGBPPDResponse empty = call(new ReadLOGBPPARequest(BLEPrintConstant.UP_LOG));
        assertTrue(empty.end());
        assertEquals(0, (int) empty.length());
    }

    @Test
    void addClientEventParsesARawLogLine() throws Exception {
        // 端口日志中的一帧：nid 2A 'c' "P0.500"
        manager.addClientEvent(ByteUtils.fromHexString("02072A6350302E353030D003"));
        Object r = defaults.poll(5, TimeUnit.SECONDS);
        assertEquals(ReadResponseBPPDResponse.class, r.getClass());
        // The KEY begins with the nid 0x2A in decimal, 42.
        assertEquals("42$6", ((ReadResponseBPPDResponse) r).KEY());
        assertEquals("0.500", ByteUtils.hex2Ascii(((ReadResponseBPPDResponse) r).getContent()));
    }

    @Test
    void restartAfterTheScaleDrops() throws Exception {
        // Kills the scale and its pty, then starts a new one on the same path. restart must reopen
        // the port and return true, and the version read confirms traffic flows again.
        socat.destroy();
        socat.waitFor(5, TimeUnit.SECONDS);
        scale();
        assertTrue(manager.restart());
        assertEquals("BP1.2.0", text(new ObtainVersionBPPARequest()));
    }
}
