package com.dorvilin.meter.lora;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PseudoTerminal;
import com.dorvilin.meter.io.control.win.WSerialPortControl;
import com.dorvilin.meter.model.device.SerialDevice;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import stubs.LoRaModuleStandIn;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

/**
 * LoRaHost over WSerialPortControl on a socat pty joined to stubs.LoRaModuleStandIn (EZY scales at 1
 * and 2). The host reports through System.out, which the test reads.
 */
@Timeout(60)
class LoRaHostTest {

    private static Process socat;
    private static PrintStream stdout;
    /**
     * Copy of everything printed. It has its own lock because the host prints from other threads
     * while the test reads.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The singleton, so device list and parameters carry from one test to the next.
     */
    private static final LoRaHost host = LoRaHost.getInstance();

    @BeforeAll
    static void start() throws Exception {
        String port = PseudoTerminal.port(Files.createTempDirectory("lora"), "ttyLoRa");
        socat = PseudoTerminal.start(port, PseudoTerminal.standIn(port, "stubs.LoRaModuleStandIn 1 2", LoRaModuleStandIn.class).inheritIO());
        System.setProperty("gnu.io.rxtx.SerialPorts", port);
        stdout = System.out;
        // Tee stream: each write goes both into printed and to the real stdout. The single-byte
        // write is routed through the array write.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) { write(new byte[]{(byte) b}, 0, 1); }
            public void write(byte[] b, int off, int len) {
                synchronized (printed) { printed.write(b, off, len); }
                stdout.write(b, off, len);
            }
        }, true, "UTF-8"));
        // Opens the host on the pty at 9600, with 400 as the reply wait.
        assertTrue(host.Init_Manager(new WSerialPortControl(), new SerialDevice(port, 9600, 0), 400));
    }

    @AfterAll
    static void stop() throws Exception {
        assertTrue(host.Stop_Manager());
        System.setOut(stdout);
        socat.destroy();
    }

    /**
     * Snapshot of all output so far, decoded as UTF-8 to match the UTF-8 print stream, since the
     * host prints Chinese text.
     */
    private static String text() {
        synchronized (printed) { return new String(printed.toByteArray(), StandardCharsets.UTF_8); }
    }

    /** 等到 from 之后打印出 needle, 返回其后的文本 */
    private static String await(int from, String needle) throws InterruptedException {
        // Polls every 50 ms for up to 5 s. Only text after from counts, so an older line with the
        // same words cannot satisfy a new wait.
        for (int i = 0; i < 100 && !text().substring(from).contains(needle); i++) Thread.sleep(50);
        String s = text().substring(from);
        assertTrue(s.contains(needle), "no [" + needle + "] in " + s);
        return s;
    }

    @Test
    void initThenEzyCommands() throws Exception {
        AtomicInteger started = new AtomicInteger();
        // at marks where this step's output begins.
        int at = text().length();
        // 0x0102 ends up low byte first in the parameters: para[0] = 0x02, para[1] = 0x01.
        host.Init_AsWorking(0x0102, started::incrementAndGet);
        await(at, "成功：启动Host");
        assertEquals(1, started.get());
        byte[] para = host.para.getPara();
        assertEquals(0x02, para[0]);
        assertEquals(0x01, para[1]);
        assertEquals(0x14, para[2]);
        // an empty local frame: the module restarted, the host sends the same init again
        at = text().length();
        // Like the other frames built in this class, it starts with F2 and ends with F3.
        host.Receive(new byte[]{(byte) 0xF2, 0x51, 0, (byte) 0xF3});
        await(at, "成功：启动Host");
        assertEquals(2, started.get());

        host.clearDevices();
        LoRaDevice_EZY ezy = new LoRaDevice_EZY(1, "ezy");
        // addDevice still returns true, but address 32 is not stored, so getDevice finds nothing
        // there.
        assertTrue(host.addDevice(ezy, new LoRaDevice_EZY(32, "out of range")));
        assertNull(host.getDevice(32));
        at = text().length();
        host.CMD_Version();
        await(at, "成功：设备[1]固件 0x125 230426");
        at = text().length();
        ezy.CMD_Weight(2);
        assertTrue(await(at, "成功：[").contains("\"gross\":1.25,\"isJP\":true,\"net\":1.25,\"stable\":true,\"tare\":0.00,\"unit\":\"kg\",\"zero\":false"));
        at = text().length();
        // Both awaits search from the same at, so the success line only has to come somewhere
        // after the failure line.
        ezy.CMD_Zero(false);
        await(at, "失败：置零");
        ezy.CMD_Zero(true);
        await(at, "成功：置零");
        at = text().length();
        // After a 0.5 tare at gross 0.00, net becomes 0.00 - 0.50 = -0.50.
        ezy.CMD_Tare(new BigDecimal("0.5"), false);
        await(at, "成功：去皮");
        ezy.CMD_Weight(null);
        assertTrue(await(at, "成功：[").contains("\"gross\":0.00,\"isJP\":true,\"net\":-0.50,\"stable\":true,\"tare\":0.50"));
        at = text().length();
        // After calibrating with 2.5, the next reading, taken by Task_All, must show net 2.50.
        ezy.CMD_Calibrate(new BigDecimal("2.5"), 30, 2, 3000, 0, 0);
        await(at, "成功：标定");
        host.Task_All();
        assertTrue(await(at, "成功：[").contains("\"net\":2.50"));
        // the task's reply handler stays until Task_Clear, then a plain read is answered again
        host.Task_Clear();
        at = text().length();
        ezy.CMD_Routine();
        assertTrue(await(at, "成功：[").contains("\"gross\":2.50"));
        // 600 ms is longer than the 400 ms reply wait, so a request left unanswered would have
        // printed 请求异常 by now.
        Thread.sleep(600);
        assertFalse(text().substring(at).contains("请求异常"));
    }

    @Test
    void changeParaNeedsAKnownAddressAndItsFirmware() throws Exception {
        host.clearDevices();
        // Address 6 holds an anonymous LoRaDevice of another type with no-op routines, against
        // which the scale is checked.
        host.addDevice(new LoRaDevice_EZY(3, "moved"), new LoRaDevice(6, "other", 0x200, 240101) {
            public void CMD_Routine() { }
            public void Task_Routine() { }
        });
        int at = text().length();
        // No device is registered at 7, so the change is refused before anything is sent.
        host.CMD_ChangeDevicePara(2, 7, host.para, true);
        await(at, "失败：未知地址");
        at = text().length();
        host.CMD_ChangeDevicePara(2, 6, host.para, true);
        await(at, "失败：设备信息不匹配");
        // nothing was written: the scale still answers at 2 and moves to 3
        at = text().length();
        // 3 holds an EZY device, so moving the scale from 2 to 3 succeeds.
        host.CMD_ChangeDevicePara(2, 3, host.para, true);
        await(at, "成功：修改设备信息");
        assertFalse(text().substring(at).contains("请求异常"));
        at = text().length();
        // The device registered at 3 must now get its firmware reply from the moved scale.
        host.getDevice(3).CMD_Version();
        await(at, "成功：设备[3]固件");
    }

    @Test
    void accumulationRunsEndInTheirOwnFiles() throws Exception {
        // A fresh, not yet existing folder per run, so only this run's files are counted.
        java.nio.file.Path dir = Files.createTempDirectory("lora").resolve("events");
        // The host writes its event files into the folder named by this property.
        System.setProperty("meter.lora.eventDir", dir.toString());
        host.clearDevices();
        LoRaDevice_EZY ezy = new LoRaDevice_EZY(1, "ezy");
        host.addDevice(ezy);
        int at = text().length();
        // Starts the weight task for scale 1. Frames passed to Receive below are handled as its
        // replies until Task_Clear.
        ezy.Task_Weight(2);
        await(at, "成功：[");
        // scale 1, weight 0x20: net 1.25, accumulation (byte 5 = 2), a run that starts and ends
        // here: level 1, 2 samples, 1.25 and 1.26
        byte[] run = {(byte) 0xF2, 0x52, 20, 1, 0x20, (byte) 0xEA, 3, 0, 0, (byte) 0x80, 2,
                (byte) 0x80, 1, 2, 0, (byte) 0xEA, 3, 0, 0, (byte) 0xF2, 3, 0, 0, (byte) 0xF3};
        host.Receive(run);
        // A short pause so the two runs are recorded at different times; the test expects one file
        // per run.
        Thread.sleep(5);
        host.Receive(run);
        host.Task_Clear();
        String[] files = dir.toFile().list();
        assertNotNull(files);
        // Two identical runs give two files.
        assertEquals(2, files.length);
        // File.list order is not defined, but both files hold the same run, so either ends with
        // the two samples.
        assertTrue(new String(Files.readAllBytes(dir.resolve(files[0]))).endsWith("0,1.25\r\n1,1.26\r\n"));
    }

    @Test
    void silentAddressTimesOutAndOtherRepliesAreIgnored() throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        long start = System.currentTimeMillis();
        host.Send(new LoRaSend(9, 0x20, null, new LoRaResponse() {
            public void response(LoRaReceive receive) { result.complete(receive); }
            public void exp(MeterException e) { result.complete(e); }
        }));
        // Lets the request go out before the stray frames are fed.
        Thread.sleep(100);
        // noise, then a weight reply of scale 2 in two pieces: not the awaited address
        host.Receive(new byte[]{0x00, (byte) 0xF2, 0x52, 0x07, 0x02});
        host.Receive(new byte[]{0x20, 0x53, 0, 0, 0, (byte) 0x80, (byte) 0xF3});
        Object r = result.get(5, TimeUnit.SECONDS);
        long took = System.currentTimeMillis() - start;
        // A reply instead of an error would fail here on the cast.
        assertEquals(MeterStateEnum.通讯响应超时, ((MeterException) r).getMeterState());
        // the Init_Manager timeout (400 ms) applies, not the 2000 ms default
        assertTrue(took >= 400 && took < 1500, "took " + took);
    }
}
