/*
 * Checks how PortManager and TCPClient fail. A null device never opens and its writes raise 串口未打开.
 * A thread with no Bluetooth stack makes construction throw 未发现蓝牙驱动设备. Reads with no data give
 * empty arrays. A closed TCP client names the stream it lacks on each read or write, and closePort
 * keeps returning true.
 */
package com.dorvilin.meter.io;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.control.win.WBluetoothControl;
import com.dorvilin.meter.io.control.win.WSerialPortControl;
import com.dorvilin.meter.io.control.win.WTCPClientControl;
import com.dorvilin.meter.model.device.BlueDevice;
import com.dorvilin.meter.model.device.SerialDevice;
import com.dorvilin.meter.model.device.TCPClientDevice;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The error paths the managers rest on.
 */
@Timeout(30)
class PortErrorPathsTest {

    @Test
    void noDeviceOrNoStackOpensNothing() throws Exception {
        // closePort reports true even though nothing was opened.
        PortManager<SerialDevice> none = new PortManager<>(new WSerialPortControl(), (SerialDevice) null);
        assertFalse(none.openPort());
        assertTrue(none.closePort());
        assertEquals(MeterStateEnum.串口未打开, assertThrows(MeterException.class, () -> none.writeDataImmediately(new byte[]{1})).getMeterState());
        // a thread with no Bluetooth stack: every manager of the control refuses at construction
        CompletableFuture<MeterException> refused = new CompletableFuture<>();
        // Built on a fresh thread; the future gets the exception, or null if construction
        // succeeded.
        new Thread(() -> {
            try {
                new PortManager<>(new WBluetoothControl(), new BlueDevice("0123456789AB", "none", null));
                refused.complete(null);
            } catch (MeterException e) {
                refused.complete(e);
            }
        }).start();
        assertEquals(MeterStateEnum.未发现蓝牙驱动设备, refused.get(10, TimeUnit.SECONDS).getMeterState());
    }

    @Test
    void readWithNothingAvailableIsEmptyAndClosedPortsSayWhy() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system choose a free port; backlog 1 is enough for the one client.
        try (ServerSocket peer = new ServerSocket(0, 1, loopback)) {
            TCPClient client = new TCPClient(new WTCPClientControl(), new TCPClientDevice("127.0.0.1", peer.getLocalPort()));
            assertTrue(client.openPort());
            try (Socket accepted = peer.accept()) {
                // The peer never writes, so readData returns zero bytes and sendWithAccept with a
                // 200 timeout also returns an empty array rather than throwing.
                assertEquals(0, client.readData().length);
                assertEquals(0, client.time_out(200).sendWithAccept(new byte[]{1}).length);
                assertTrue(client.closePort());
                assertFalse(client.isStatus());
                // A second close still returns true.
                assertTrue(client.closePort());
                // After close, read and write fail with the input and output stream states
                // respectively.
                assertEquals(MeterStateEnum.TCP_Client获取输入流, assertThrows(MeterException.class, client::readData).getMeterState());
                assertEquals(MeterStateEnum.TCP_Client获取输出流, assertThrows(MeterException.class, () -> client.writeDataImmediately(new byte[]{1})).getMeterState());
            }
        }
    }
}
