/*
 * Runs the SealManager singleton against stubs.SealStandIn, which is served on a pseudo-terminal
 * port created once for the class. The port is published through the RXTX gnu.io.rxtx.SerialPorts
 * property so the serial layer can open it. Two tests call Init_Manager on the shared singleton,
 * wait for the handshake to set the offset, exchange status and BLE commands, and close again, so
 * either can run first. Their fixed uid and status values come from the program behind the port.
 * The other two tests need no port: one feeds raw bytes to SealClientEventListener, and one builds
 * and parses frames directly with hand-made Offsets.
 */
package com.dorvilin.meter.seal;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PseudoTerminal;
import com.dorvilin.meter.io.control.win.WSerialPortControl;
import com.dorvilin.meter.model.device.SerialDevice;
import com.dorvilin.meter.protocol.IProtocolResponse;
import com.dorvilin.meter.protocol.ad.ADScaleProtocolManager;
import com.dorvilin.meter.protocol.ad.entity.disassembly.ObtainFullScaleADPDResponse;
import com.dorvilin.meter.protocol.entity.IPackResponse;
import com.dorvilin.meter.seal.cmd.BLEObtainStatusRequest;
import com.dorvilin.meter.seal.cmd.BLEObtainStatusResponse;
import com.dorvilin.meter.seal.cmd.CloseBLERequest;
import com.dorvilin.meter.seal.cmd.CloseBLEResponse;
import com.dorvilin.meter.seal.cmd.ObtainStatusRequest;
import com.dorvilin.meter.seal.cmd.ObtainStatusResponse;
import com.dorvilin.meter.seal.cmd.OpenBLEResponse;
import com.dorvilin.meter.seal.entity.inner.Offset;
import com.dorvilin.meter.seal.listener.SealClientEventListener;
import com.dorvilin.meter.seal.utils.SealUtils;
import com.dorvilin.meter.utils.ByteUtils;

import stubs.SealStandIn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.*;

/**
 * SealManager over a pseudo-terminal with stubs.SealStandIn, and its frames without a port.
 */
@Timeout(60)
class SealManagerTest {

    private static Process socat;
    private static String port;

    @BeforeAll
    static void startSeal() throws Exception {
        port = PseudoTerminal.port(Files.createTempDirectory("seal"), "ttySeal");
        // The program is given the port, its main class name and the classes passed to standIn.
        // inheritIO sends its output to the test's own console.
        socat = PseudoTerminal.start(port, PseudoTerminal.standIn(port, "stubs.SealStandIn", SealStandIn.class, SealUtils.class).inheritIO());
        // The property has to be set after the port exists and before any Init_Manager opens it.
        System.setProperty("gnu.io.rxtx.SerialPorts", port);
    }

    @AfterAll
    static void stopSeal() throws Exception {
        // Closes the singleton in case a test failed before its own close.
        SealManager.getInstance().close();
        socat.destroy();
    }

    @Test
    void handshakeStatusOpenBLEAndClose() throws Exception {
        SealManager manager = SealManager.getInstance();
        // The loop polls the offset for up to 10 s in 100 ms steps.
        assertTrue(manager.Init_Manager(new WSerialPortControl(), new SerialDevice(port, 9600, 0)));
        // the handshake runs on the manager's timer: under load it can outlast the 2 s Init_Manager waits
        for (int i = 0; i < 100 && manager.getOffset() == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(manager.getOffset());
        ObtainStatusResponse status = manager.status();
        // The first status, read before BLE is opened, is not OK.
        assertFalse(status.statusOK());
        assertEquals("00000001", status.getStatus());
        assertEquals("1122334455667788", status.getUid());
        // the hourly handshake goes out again after other exchanges; BLE opens with its fresh offsets
        assertTrue(manager.handShake());

        List<Integer> results = new CopyOnWriteArrayList<>();
        // With a callback, the manager enters BLE mode and reports each BLE result through it.
        OpenBLEResponse open = manager.openBLE("SCALE-01", response -> results.add(response.getResult()));
        assertTrue(open.openSuccess());
        // in BLE mode nothing is sent: the last status comes back
        assertSame(status, manager.status());
        // Waits up to 5 s for two callback results. Only after the second one, result 3, does
        // status() report OK.
        for (int i = 0; i < 50 && results.size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, results.size());
        assertEquals(3, (int) results.get(1));
        assertTrue(manager.status().statusOK());
        // close returns the manager itself, which no longer validates, and the remembered status
        // is cleared to null.
        assertFalse(manager.close().validate());
        assertNull(manager.status());
    }

    @Test
    void bleStatusAndCloseBLE() throws Exception {
        SealManager manager = SealManager.getInstance();
        assertTrue(manager.Init_Manager(new WSerialPortControl(), new SerialDevice(port, 9600, 0)));
        for (int i = 0; i < 100 && manager.getOffset() == null; i++) {
            Thread.sleep(100);
        }
        // The request is coded with the offset from the handshake, and its uid and status must
        // match what status() returned.
        BLEObtainStatusResponse bleStatus = manager.execute(new BLEObtainStatusRequest(manager.getOffset()));
        assertEquals("1122334455667788", bleStatus.getUid());
        assertEquals(manager.status().getStatus(), bleStatus.getStatus());
        // opened without a callback the manager stays out of BLE mode, so close BLE goes out at once
        assertTrue(manager.openBLE("SCALE-02", null).openSuccess());
        // The first close is answered with "0401" and the second with "0400", so the first close
        // changed the seal's state.
        CloseBLEResponse close = manager.execute(new CloseBLERequest(manager.getOffset()));
        assertEquals("0401", close.getSource_inner().toString());
        assertEquals("0400", manager.execute(new CloseBLERequest(manager.getOffset())).getSource_inner().toString());
        // Closing leaves the singleton closed, and each test calls Init_Manager again on its own.
        manager.close();
    }

    @Test
    void listenerDeliversTheFramesAfterOneThatFails() throws Exception {
        List<Object> defaults = new CopyOnWriteArrayList<>();
        // The default response collects both decoded responses and exceptions in arrival order, so
        // their order can be checked.
        SealClientEventListener listener = new SealClientEventListener(new IProtocolResponse<IPackResponse>() {
            public void target(IPackResponse t) { defaults.add(t); }
            public void exp(MeterException e) { defaults.add(e); }
        }, new ADScaleProtocolManager());
        try {
            // two decoded full-scale frames, the first with a bad check byte
            byte[] good = {2, 6, -112, 102, -64, 114, 106, -92, 88, -37, 3};
            byte[] bad = good.clone();
            // Only the check byte, second to last, differs, so the bad frame has a valid layout
            // but fails the check.
            bad[bad.length - 2]++;
            // The two frames are merged into one read. An empty return means the listener used up
            // both frames and kept no remainder.
            assertEquals(0, listener.execute(ByteUtils.byteMerger(bad, good)).length);
            assertEquals(2, defaults.size());
            // The failed frame is reported first and the good one is still decoded after it, so
            // one failure does not stop the frames behind it.
            assertEquals(MeterStateEnum.AD校验码无效, ((MeterException) defaults.get(0)).getMeterState());
            assertEquals(15000, ((ObtainFullScaleADPDResponse) defaults.get(1)).getScale());
        } finally {
            // stop runs in finally, so the listener ends even when an assertion fails.
            listener.stop();
        }
    }

    @Test
    void framesBuildAndParse() throws Exception {
        // the request is coded with S1; a reply coded the same way reads back with that value as S2
        SealManager manager = SealManager.getInstance();
        // Offset(201, 0) codes the request, and Offset(0, 201) parses it as if it were a reply.
        ObtainStatusRequest request = new ObtainStatusRequest(new Offset(201, 0));
        String frame = manager.assembly_command(request).over();
        assertEquals("88", frame.substring(2, 4));// 命令包, 请求, 8 bytes
        assertNotEquals(request.getSource_inner().toString(), request.getCryption_inner());
        ObtainStatusResponse status = (ObtainStatusResponse) manager.disassembly_command(new Offset(0, 201), frame);
        // The uid is read from the source after its first 4 hex characters.
        assertEquals(request.getSource_inner().substring(4), status.getUid());

        // The byte before the final "03" is set to 00, or to 01 if it was already 00, so the frame
        // changes in exactly that byte.
        String bad = frame.substring(0, frame.length() - 4) + (frame.startsWith("00", frame.length() - 4) ? "01" : "00") + "03";
        assertEquals(MeterStateEnum.SL_CRC检查错误, assertThrows(MeterException.class,
                () -> manager.disassembly_command(new Offset(0, 201), bad)).getMeterState());
    }
}
