/*
 * Runs serial I/O against a socat pseudo-terminal whose far end is cat, so bytes written come
 * straight back. A one-time setup starts socat and names the pty in the gnu.io port-list property
 * before any test runs; teardown kills socat. One test discovers the port, opens a manager with a
 * listener, checks the echo reaches it, and closes. It then reopens with a request–reply call.
 * Another test drives SerialTool directly, and a third opens a port that is not listed. All tests
 * share the one echo process and pty.
 */
package com.dorvilin.meter.io;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.control.win.WSerialPortControl;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.io.listener.DeviceDiscoverEventListener;
import com.dorvilin.meter.model.device.Device;
import com.dorvilin.meter.model.device.SerialDevice;
import com.dorvilin.meter.utils.SerialTool;

import gnu.io.SerialPort;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * WSerialPortControl + SerialDevice, and SerialTool, on a pseudo-terminal; socat EXEC:cat plays an
 * echo device.
 */
@Timeout(30)
class SerialPortManagerTest {

    /**
     * Shared echo process, started once in startEcho and destroyed in stopEcho.
     */
    private static Process socat;
    /**
     * Path of the pty link. PseudoTerminal.port appends the hex hash of a fresh temp directory to
     * the name.
     */
    private static String port;

    @BeforeAll
    static void startEcho() throws Exception {
        // A new temp directory per run gives a distinct link name, since RXTX locks by port name
        // for the whole machine.
        port = PseudoTerminal.port(Files.createTempDirectory("serial"), "ttyEcho");
        // start waits up to 5 s for the link to appear. inheritIO passes socat's own output to the
        // test output.
        socat = PseudoTerminal.start(port, PseudoTerminal.socat(port, "EXEC:cat").inheritIO());
        // gnu.io reads the list of ports from this property when it enumerates
        System.setProperty("gnu.io.rxtx.SerialPorts", port);
    }

    @AfterAll
    static void stopEcho() {
        socat.destroy();
    }

    @Test
    void discoverOpenWriteListenSendCloseReopen() throws Exception {
        // Discovery reports through the listener, so its result is collected in a future and
        // awaited below.
        CompletableFuture<Set<Device>> found = new CompletableFuture<>();
        new PortManager<SerialDevice>(new WSerialPortControl(), new DeviceDiscoverEventListener() {
            public void onDiscoverEvent(Device device) { }
            public void onDiscoverSuccessEvent(Set set) { found.complete(set); }
            public void onDiscoverEventExp(MeterException me) { found.completeExceptionally(me); }
        }).discovery();
        // The discovered set must hold a device whose name equals the pty path, within 10 s.
        assertTrue(found.get(10, TimeUnit.SECONDS).stream().anyMatch(d -> port.equals(d.getDevice())));

        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        PortManager<SerialDevice> listened = new PortManager<>(new WSerialPortControl(), new SerialDevice(port, 9600, 0), new DeviceClientEventListener() {
            // Listener callbacks arrive on another thread, so both this write and the final read
            // lock heard.
            public void onClientEvent(byte[] code) { synchronized (heard) { heard.write(code, 0, code.length); } }
            public void onClientEventExp(MeterException me) { }
        });
        assertTrue(listened.openPort());
        // cat returns these four bytes unchanged, possibly split over several callbacks.
        byte[] frame = {0x02, 0x41, 0x42, 0x03};
        listened.writeDataImmediately(frame);
        // Polls every 50 ms for up to 5 s until all four bytes have been heard.
        for (int i = 0; i < 100 && heard.size() < frame.length; i++) {
            Thread.sleep(50);
        }
        synchronized (heard) { assertArrayEquals(frame, heard.toByteArray()); }
        assertTrue(listened.closePort());
        // A false status after close is the state in which the next write is refused.
        assertFalse(listened.isStatus());
        // the closed manager raises the control's error
        MeterException closed = assertThrows(MeterException.class, () -> listened.writeDataImmediately(frame));
        assertEquals(MeterStateEnum.串口未打开, closed.getMeterState());

        // This manager has no listener, so the reply is collected by sendWithAccept itself.
        PortManager<SerialDevice> again = new PortManager<>(new WSerialPortControl(), new SerialDevice(port, 9600, 0));
        assertTrue(again.openPort());
        // Writes one byte and waits up to 3000 ms for the echo, which comes back as the answer.
        byte[] answer = again.time_out(3000).sendWithAccept(new byte[]{0x55});
        assertArrayEquals(new byte[]{0x55}, answer);
        // The echo was consumed by sendWithAccept, so nothing is left and readData gives an empty
        // array.
        assertEquals(0, again.readData().length);
        assertTrue(again.closePort());
    }

    @Test
    void serialToolSendsAndReads() throws Exception {
        // Opens the same pty directly through SerialTool, at a different baud rate from the other
        // test.
        SerialPort serialPort = SerialTool.openPort(port, 115200);
        CompletableFuture<byte[]> heard = new CompletableFuture<>();
        SerialTool.addListener(serialPort, event -> {
            try {
                // The short pause lets both bytes arrive before reading, as the event may fire on
                // the first byte.
                Thread.sleep(50);
                heard.complete(SerialTool.readFromPort(serialPort));
            } catch (Exception e) {
                heard.completeExceptionally(e);
            }
        });
        SerialTool.sendToPort(serialPort, new byte[]{0x10, 0x20});
        assertArrayEquals(new byte[]{0x10, 0x20}, heard.get(5, TimeUnit.SECONDS));
        SerialTool.closePort(serialPort);
    }

    @Test
    void missingPortIsRefused() throws Exception {
        // The suffixed path is not in the gnu.io.rxtx.SerialPorts list, so opening is refused with
        // the no-such-port state.
        PortManager<SerialDevice> none = new PortManager<>(new WSerialPortControl(), new SerialDevice(port + "-none", 9600, 0));
        assertEquals(MeterStateEnum.没有该端口对应的串口设备, assertThrows(MeterException.class, none::openPort).getMeterState());
    }
}
