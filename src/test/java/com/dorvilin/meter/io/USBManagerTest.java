/*
 * Checks USB handling through WUSBControl via usb4java on a host with no USB bus. Discovery after
 * initPort must report an empty set through the listener. A manager for a given USBDevice must
 * refuse to open with 未找到USB接口 and refuse writes with USB未打开. It must still report success when
 * closed.
 */
package com.dorvilin.meter.io;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.control.win.WUSBControl;
import com.dorvilin.meter.io.listener.DeviceDiscoverEventListener;
import com.dorvilin.meter.model.device.Device;
import com.dorvilin.meter.model.device.InitDeviceEntity;
import com.dorvilin.meter.model.device.USBDevice;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * WUSBControl through usb4java on a machine without a USB bus: nothing is found.
 */
@Timeout(30)
class USBManagerTest {

    @Test
    void discoveryFindsNothingAndOpenSaysSo() throws Exception {
        CompletableFuture<Set<Device>> found = new CompletableFuture<>();
        PortManager<USBDevice> scan = new PortManager<>(new WUSBControl(), new DeviceDiscoverEventListener() {
            public void onDiscoverEvent(Device device) { }
            public void onDiscoverSuccessEvent(Set set) { found.complete(set); }
            public void onDiscoverEventExp(MeterException me) { found.completeExceptionally(me); }
        });
        // Initialises with a default InitDeviceEntity before discovery.
        scan.initPort(new InitDeviceEntity());
        // discovery returns true here; the found set arrives later through onDiscoverSuccessEvent,
        // awaited for up to 10 s.
        assertTrue(scan.discovery());
        assertTrue(found.get(10, TimeUnit.SECONDS).isEmpty());

        PortManager<USBDevice> manager = new PortManager<>(new WUSBControl(), new USBDevice<>((short) 0x30CC, (short) 0x0011));
        assertEquals(MeterStateEnum.未找到USB接口, assertThrows(MeterException.class, manager::openPort).getMeterState());
        // The failed open leaves the manager unopened, so a write is refused with a different
        // state from the open failure.
        assertEquals(MeterStateEnum.USB未打开, assertThrows(MeterException.class, () -> manager.writeDataImmediately(new byte[]{1})).getMeterState());
        // Closing succeeds even though nothing was opened.
        assertTrue(manager.closePort());
    }
}
