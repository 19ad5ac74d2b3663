/*
 * Tests PortManager with WBluetoothControl and BlueDevice on the bluecove in-process emulator. A
 * second emulated stack on its own thread registers an SPP service named Echo and reports its
 * address through a future. It then answers each byte plus one until the stream ends. The test
 * thread takes its own emulator stack, opens the port by that address and name, and does three
 * send-and-receive rounds before closing.
 */
package com.dorvilin.meter.io;

import com.dorvilin.meter.io.control.win.WBluetoothControl;
import com.dorvilin.meter.model.device.BlueDevice;

import com.intel.bluetooth.EmulatorTestsHelper;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import static org.junit.jupiter.api.Assertions.*;

/**
 * WBluetoothControl + BlueDevice over the in-process bluecove emulator: a second emulated stack
 * serves an SPP echo service (each byte answered plus one).
 */
@Timeout(30)
class BluetoothManagerTest {

    @BeforeAll
    static void startEmulator() {
        EmulatorTestsHelper.startInProcessServer();
    }

    @AfterAll
    static void stopEmulator() {
        EmulatorTestsHelper.stopInProcessServer();
    }

    @Test
    void sppWriteAndReadMoreThanOnce() throws Exception {
        CompletableFuture<String> served = new CompletableFuture<>();
        EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try {
                // The UUID is the standard one for the Serial Port Profile.
                StreamConnectionNotifier notifier = (StreamConnectionNotifier) Connector.open("btspp://localhost:0000110100001000800000805F9B34FB;name=Echo");
                // The address is published only once the notifier exists, so the client cannot
                // connect before the service is registered.
                served.complete(LocalDevice.getLocalDevice().getBluetoothAddress());
                StreamConnection connection = notifier.acceptAndOpen();
                InputStream in = connection.openInputStream();
                OutputStream out = connection.openOutputStream();
                for (int b; (b = in.read()) != -1; ) {
                    out.write(b + 1);
                    out.flush();
                }
                connection.close();
                notifier.close();
            } catch (Exception e) {
                served.completeExceptionally(e);
            }
        });
        String address = served.get(10, TimeUnit.SECONDS);
        // The test thread needs its own emulated stack, separate from the server's, before the
        // control is made.
        EmulatorTestsHelper.useThreadLocalEmulator();

        PortManager<BlueDevice> manager = new PortManager<>(new WBluetoothControl(), new BlueDevice(address, "Echo", null));
        assertTrue(manager.openPort());
        manager.time_out(5000);
        // Three rounds on one connection show the stream still works after the first reply.
        for (byte b = 1; b <= 3; b++) {
            assertArrayEquals(new byte[]{(byte) (b + 1)}, manager.sendWithAccept(new byte[]{b}));
        }
        assertTrue(manager.closePort());
    }
}
