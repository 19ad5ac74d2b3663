/*
 * Runs the Seal2Manager singleton against stubs.Seal2StandIn on a pseudo-terminal port made once
 * for the class. It also checks fixed request frames and reply parsing with hex strings, without a
 * port. Each frame seen here starts with 02, gives the frame's total byte count in the next two
 * bytes, and ends with 03. For example, "020006010703" is six bytes. The port test keeps one link
 * open across a UID read, a key write, a split reply and the break, so the order of those calls
 * matters.
 */
package com.dorvilin.meter.seal2;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PseudoTerminal;
import com.dorvilin.meter.io.control.win.WSerialPortControl;
import com.dorvilin.meter.model.device.SerialDevice;
import com.dorvilin.meter.seal2.cmd.BreakLinkRequest;
import com.dorvilin.meter.seal2.cmd.BreakLinkResponse;
import com.dorvilin.meter.seal2.cmd.ObtainUIDRequest;
import com.dorvilin.meter.seal2.cmd.ObtainUIDResponse;
import com.dorvilin.meter.seal2.cmd.WriteEncryptRequest;
import com.dorvilin.meter.seal2.cmd.WriteEncryptResponse;
import com.dorvilin.meter.utils.ByteUtils;

import stubs.Seal2StandIn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Seal2Manager over a pseudo-terminal with stubs.Seal2StandIn, and its frames without a port.
 */
@Timeout(60)
class Seal2ManagerTest {

    private static Process socat;
    private static String port;

    @BeforeAll
    static void startSeal() throws Exception {
        port = PseudoTerminal.port(Files.createTempDirectory("seal2"), "ttySeal2");
        // The program is given the port and its main class name, and inheritIO sends its output to
        // the test console.
        socat = PseudoTerminal.start(port, PseudoTerminal.standIn(port, "stubs.Seal2StandIn", Seal2StandIn.class).inheritIO());
        System.setProperty("gnu.io.rxtx.SerialPorts", port);
    }

    @AfterAll
    static void stopSeal() throws Exception {
        Seal2Manager.getInstance().close();
        socat.destroy();
    }

    @Test
    void uidKeyDownloadAndEndLinkOnTheStandIn() throws Exception {
        Seal2Manager manager = Seal2Manager.getInstance();
        assertTrue(manager.Init_Manager(new WSerialPortControl(), new SerialDevice(port, 9600, 0)));
        // validate reports true once Init_Manager has opened the port.
        assertTrue(manager.validate());
        ObtainUIDResponse uid = manager.execute(new ObtainUIDRequest());
        assertEquals("4E535259373130374A203E15", uid.getUid());
        WriteEncryptRequest key = new WriteEncryptRequest();
        // The key is written inside the link opened by this session, before BreakLinkRequest.
        key.setEncrypt("V010101100M0000011800044578896817839315");
        assertTrue(manager.execute(key).result());
        // a frame split over two reads, then the next exchange still gets its reply
        manager.onClientEvent(ByteUtils.fromHexString("020007"));
        manager.onClientEvent(ByteUtils.fromHexString("82018A03"));
        BreakLinkResponse end = manager.execute(new BreakLinkRequest());
        assertNotNull(end);
        assertTrue(end.isResult());
        // outside a link the seal refuses the key
        assertFalse(manager.execute(key).result());
        assertFalse(manager.close().validate());
    }

    @Test
    void framesBuildAndParse() throws Exception {
        assertEquals("020006010703", new ObtainUIDRequest().execute().over());
        assertEquals("020006030903", new BreakLinkRequest().execute().over());
        WriteEncryptRequest key = new WriteEncryptRequest();
        key.setEncrypt("AB");
        // "AB" is carried as its character bytes 41 42, and the count 0009 matches the nine bytes
        // of the whole frame.
        assertEquals("020009024142008E03", key.execute().over());
        assertTrue(((WriteEncryptResponse) Seal2Manager.getInstance().disassembly_command("02000782018A03")).result());
    }

    @Test
    void badFramesGiveTheCodesErrors() {
        Seal2Manager manager = Seal2Manager.getInstance();
        // This 18-byte frame gives 0x12 = 18 as its length, so only its check byte can fail.
        assertEquals(MeterStateEnum.SL_CRC检查错误, assertThrows(MeterException.class,
                () -> manager.disassembly_command("020012814E535259373130374A203E156C03")).getMeterState());
        // This frame claims 0x13 = 19 bytes but carries 18, which is reported as a length error
        // instead.
        assertEquals(MeterStateEnum.SL_CRC长度无效, assertThrows(MeterException.class,
                () -> manager.disassembly_command("020013814E535259373130374A203E156B03")).getMeterState());
        // A frame opening with 03 instead of 02 is reported as a format error.
        assertEquals(MeterStateEnum.SL_数据格式错误, assertThrows(MeterException.class,
                () -> manager.disassembly_command("030006838903")).getMeterState());
        // the same through the port listener
        assertEquals(MeterStateEnum.SL_CRC检查错误, assertThrows(MeterException.class,
                () -> manager.onClientEvent(ByteUtils.fromHexString("020006838A03"))).getMeterState());
    }
}
