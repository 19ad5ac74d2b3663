package com.dorvilin.meter.protocol.print;

import com.dorvilin.common.model.device.bitmap.DBitMap;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.PrintGeneralFactoryTest.Back;
import com.dorvilin.meter.protocol.print.PrintGeneralFactoryTest.Printer;
import com.dorvilin.meter.protocol.print.entity.bitmap.FileBitMap;
import com.dorvilin.meter.protocol.print.link.DefaultPrintSerialMessenger;
import com.dorvilin.meter.protocol.print.produce.entity.PrintBackResponse;
import com.dorvilin.meter.protocol.print.produce.entity.PrintFileUpgradeResponse;
import com.dorvilin.meter.protocol.print.produce.entity.PrintInfoResponse;
import com.dorvilin.meter.protocol.print.produce.impl.PrintProcessor;
import com.dorvilin.meter.utils.ByteUtils;

import stubs.AwtImageProcess;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Downloads to the printer stand-in over a pty: bitmap (with the test print), font, firmware, the bootloader
 * repair and the version checks against 0000. Serials 20 printer, 21 busy printer, 22 silent printer.
 */
@Timeout(120)
class PrintUpgradeTest {

    static final PrintGeneralFactory factory = PrintGeneralFactory.getInstance();
    static Printer printer, busy, mute;
    /**
     * Processor for serial 20, shared by the font, firmware, repair and reOpen tests.
     */
    static PrintProcessor node;
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        dir = Files.createTempDirectory("upgrade");
        printer = new Printer(dir, "ttyUp");
        busy = new Printer(dir, "ttyBusy", "busy");
        mute = new Printer(dir, "ttyMute", "mute");
        for (Printer p : new Printer[]{printer, busy, mute}) {
            for (int i = 0; i < 50 && !Files.exists(Paths.get(p.port)); i++) Thread.sleep(100);
        }
        System.setProperty("gnu.io.rxtx.SerialPorts", Arrays.asList(printer.port, busy.port, mute.port).stream().collect(Collectors.joining(File.pathSeparator)));
        factory.build(20, new DefaultPrintSerialMessenger(printer.port, 115200));
        node = factory.getCommunication(20, false);
    }

    @AfterAll
    static void stop() throws Exception {
        factory.close();
        for (Printer p : new Printer[]{printer, busy, mute}) p.socat.destroy();
    }

    /** a file whose first bytes are the versions the printer reads from it, then filler */
    static File file(String name, int... versions) throws Exception {
        // 300 bytes is more than one frame, which the font test relies on.
        byte[] bytes = new byte[300];
        for (int i = 0; i < versions.length; i++) {
            // Low byte first: version 13 becomes 0x0D 0x00 at bytes 0 and 1, and a second version
            // 6 fills bytes 2 and 3.
            bytes[2 * i] = (byte) versions[i];
            bytes[2 * i + 1] = (byte) (versions[i] >> 8);
        }
        // Filler bytes are the index cast to byte, so it wraps; i = 200 gives -56.
        for (int i = 2 * versions.length; i < bytes.length; i++) bytes[i] = (byte) i;
        return Files.write(dir.resolve(name), bytes).toFile();
    }

    static void assertResult(Back back) throws InterruptedException {
        PrintBackResponse response = back.next();
        // Passes only for a PrintFileUpgradeResponse whose result is true; the message shows any
        // other response.
        assertTrue(response instanceof PrintFileUpgradeResponse && ((PrintFileUpgradeResponse) response).isResult(), response.toString());
    }

    @Test
    void bitmapDownloadWithTestPrint() throws Exception {
        // The AWT image processor must be set before the bitmap is built.
        PrintFactory.getInstance().setImageProcess(new AwtImageProcess());
        BufferedImage img = new BufferedImage(40, 16, BufferedImage.TYPE_INT_RGB);
        // One white pixel per column, stepping down a row each time and wrapping every 16 columns.
        for (int x = 0; x < 40; x++) img.setRGB(x, x % 16, 0xFFFFFF);
        File png = dir.resolve("logo.png").toFile();
        ImageIO.write(img, "png", png);
        FileBitMap bitMap = new FileBitMap().addSource(png).compress(0.5).dither(0.5).preterate().setNumber(9).bulid();
        int from = printer.log.size();
        Back back = new Back();
        factory.bitMapUpgrade(true, new DBitMap(9, ByteUtils.fromHexString(bitMap.getContent())), back, 20);
        assertResult(back);
        assertFalse(printer.after(from, "FILE| bitmap #9 20x8 stored").isEmpty());
        assertFalse(printer.after(from, "[BITMAP #9 20x8]").isEmpty());
    }

    @Test
    void fontDownloadAndCheck() throws Exception {
        // Font version 7 is written as the file's first word.
        File font = file("font_7.fnt", 7);
        int from = printer.log.size();
        Back back = new Back();
        node.fontUpgrade(back, font);
        assertResult(back);
        // 300 bytes go as two frames back to back
        assertEquals(2, printer.after(from, "mark=11").size());
        node.fontUpgradeCheck(back, font);
        assertEquals(0, back.next().getLevel());
        // By name, font_8 expects version 8 while the printer holds 7, so the check reports
        // 字库未升级成功.
        node.fontUpgradeCheck(back, "font_8.fnt");
        assertEquals(MeterStateEnum.字库未升级成功.getCode(), back.next().getCode());
    }

    @Test
    void firmwareDownloadAndVersionChecks() throws Exception {
        // Firmware versions 13 and 6 fill the first two words, matching the printer_13_6 name.
        File firmware = file("printer_13_6.bin", 13, 6);
        Back back = new Back();
        node.versionUpgrade(back, firmware);
        assertResult(back);
        node.versionUpgradeCheck(back, firmware);
        assertEquals(0, back.next().getLevel());
        // The name printer_13_5 does not match the stored 13 and 6.
        node.versionUpgradeCheck(back, "printer_13_5.bin");
        assertEquals(MeterStateEnum.版本未升级成功.getCode(), back.next().getCode());
        // A firmware name lacking its second number, and an empty name, are rejected by throwing.
        Object[][] badNames = {{"printer_13.bin", MeterStateEnum.固件文件名无效}, {"", MeterStateEnum.文件名无效}};
        for (Object[] c : badNames) {
            MeterException e = assertThrows(MeterException.class, () -> node.versionUpgradeCheck(back, (String) c[0]));
            assertEquals(c[1], e.getMeterState());
        }
        // A font name with a non-numeric version is rejected by throwing.
        MeterException e = assertThrows(MeterException.class, () -> node.fontUpgradeCheck(back, "font_x.fnt"));
        assertEquals(MeterStateEnum.字库文件名无效, e.getMeterState());
    }

    @Test
    void firmwareRepairThroughTheBootloader() throws Exception {
        File firmware = file("printer_14_7.bin", 14, 7);
        Files.write(firmware.toPath(), Arrays.copyOf(Files.readAllBytes(firmware.toPath()), 40));
        int from = printer.log.size();
        Back back = new Back();
        node.versionUpgradeRepair(back, firmware);
        assertResult(back);
        assertFalse(printer.after(from, "BOOT| image 40 bytes").isEmpty());
        // After repair, the versions 14 and 7 from the file pass the check.
        node.versionUpgradeCheck(back, firmware);
        assertEquals(0, back.next().getLevel());
    }

    @Test
    void reOpenOfAnOpenPort() throws Exception {
        // reOpen with no baud rate on a port that is already open must leave it usable for the
        // info request that follows.
        node.communication().messenger().reOpen();
        Back back = new Back();
        node.getPrintInfo(back);
        assertTrue(back.next() instanceof PrintInfoResponse);
    }

    @Test
    void busyPrinterRefusesTheDownload() throws Exception {
        PrintProcessor refusing = new PrintProcessor().setMessenger(21, new DefaultPrintSerialMessenger(busy.port, 115200));
        Back back = new Back();
        refusing.versionUpgrade(back, file("printer_15_1.bin", 15, 1));
        assertEquals(MeterStateEnum.打印升级保护失败.getCode(), back.next().getCode());
        // The whole busy log is searched, since only this test uses that printer; no mark=12 file
        // frame may appear.
        assertTrue(busy.log.stream().noneMatch(l -> l.contains("mark=12")), "no file frame");
        refusing.close();
    }

    @Test
    void versionCheckReportsASilentPrinter() throws Exception {
        // The silent printer never answers, so the version check ends with the timeout code.
        PrintProcessor silent = new PrintProcessor().setMessenger(22, new DefaultPrintSerialMessenger(mute.port, 115200));
        Back back = new Back();
        silent.versionUpgradeCheck(back, "printer_12_5.bin");
        assertEquals(MeterStateEnum.通讯超时.getCode(), back.next().getCode());
        silent.close();
    }
}
