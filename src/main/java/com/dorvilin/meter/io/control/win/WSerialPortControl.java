/*
 * Controls a serial port through the gnu.io API. Discovery runs a background thread that
 * enumerates the port identifiers the library reports, wrapping each in a SerialDevice that goes
 * into the caller's set and listener. cancelDiscovery only raises a stop flag that is checked
 * between ports. openPort opens the named port, requires it to be a SerialPort and applies the
 * device's baud rate with 8 data bits, 1 stop bit and no parity. Incoming data is delivered
 * through an event listener registered on the open port, and streams are fetched from the port on
 * each request.
 */
package com.dorvilin.meter.io.control.win;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.io.listener.DeviceDiscoverEventListener;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.model.device.InitDeviceEntity;
import com.dorvilin.meter.model.device.SerialDevice;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Set;
import java.util.TooManyListenersException;

public class WSerialPortControl implements DeviceControl<SerialDevice> {

    /**
     * Null when no port is open; checkLink, the stream getters and addListener all gate on it.
     */
    private SerialPort serialPort;

    /**
     * Discovery thread built by addListener and started by discovery. A Thread can be started only
     * once, so each discovery needs a fresh addListener first.
     */
    private WSerialDiscoverEventListener discoverEventListener;

    public WSerialPortControl() {

    }

    @Override
    public void initDevice() {

    }

    @Override
    public void initParam(InitDeviceEntity entity) {

    }

    @Override
    public void addListener(DeviceDiscoverEventListener discoverEventListener, Set<SerialDevice> devicesDiscovered) {
        this.discoverEventListener = new WSerialDiscoverEventListener(discoverEventListener, devicesDiscovered);
    }

    @Override
    public boolean discovery() {
        if (null != discoverEventListener) {
            discoverEventListener.start();
        }
        // Returns true even when no listener was registered, in which case no scan runs.
        return true;
    }

    @Override
    public boolean cancelDiscovery() {
        if (null != discoverEventListener) {
            // Only requests a stop: the thread finishes the port it is on, then still sends the
            // success event with the ports gathered so far.
            discoverEventListener.discoverEventState = false;
        }
        discoverEventListener = null;
        return true;
    }

    /**
     * 打开
     */
    @Override
    public void openPort(SerialDevice device) throws MeterException {
        try {
            JLog.info("{} open [ {} ] start...", "SerialPort", device.getDevice());
            // The device name serves both to look up the port and as the owner name; open waits up
            // to 2000 ms if another owner holds the port.
            CommPort commPort = CommPortIdentifier.getPortIdentifier(device.getDevice()).open(device.getDevice(), 2000);
            // Identifiers can name non-serial ports as well, and those are rejected here.
            if (!(commPort instanceof SerialPort)) {
                throw new MeterException(MeterStateEnum.端口指向设备不是串口类型);
            }
            this.serialPort = (SerialPort) commPort;
            // Framing is fixed at 8N1; only the baud rate comes from the device.
            this.serialPort.setSerialPortParams(device.getBaudrate(), SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            JLog.info("{} open [ {} ] success", "SerialPort", device.getDevice());
        } catch (NoSuchPortException e) {
            throw new MeterException(MeterStateEnum.没有该端口对应的串口设备);
        } catch (PortInUseException e) {
            throw new MeterException(MeterStateEnum.端口已被占用);
        } catch (UnsupportedCommOperationException e) {
            // Releases the port that was already opened, so rejected parameters do not leave it
            // held.
            close();
            throw new MeterException(MeterStateEnum.设置串口参数失败);
        }
    }

    @Override
    public void addListener(DeviceClientEventListener clientEventListener, PortManager portManager) throws MeterException {
        // Must follow openPort, because the listener attaches to the live SerialPort.
        if (!checkLink()) {
            throw new MeterException(MeterStateEnum.串口未打开);
        }
        try {
            this.serialPort.addEventListener(new SerialPortEventListener() {
                @Override
                public void serialEvent(SerialPortEvent serialPortEvent) {
                    try {
                        int eventType = serialPortEvent.getEventType();
                        // Data is read for every event type, but only a DATA_AVAILABLE event
                        // passes it on. Any other event, such as a break interrupt, delivers an
                        // empty array after the read.
                        byte[] msgBytes = portManager.readData();
                        if (null != clientEventListener) {
                            clientEventListener.onClientEvent(SerialPortEvent.DATA_AVAILABLE == eventType ? msgBytes : new byte[0]);
                        }
                    } catch (MeterException e) {
                        JLog.error("{} Listener Read [ {} ] error:{}", "SerialPort", portManager.portname(), e.getMessage(), e);
                        if (null != clientEventListener) {
                            clientEventListener.onClientEventExp(e);
                        }
                    }
                }
            });
            // The port raises no events without these notify flags; data-available and break
            // events are both enabled.
            this.serialPort.notifyOnDataAvailable(true);
            this.serialPort.notifyOnBreakInterrupt(true);
        } catch (TooManyListenersException e) {
            JLog.error("{} addListener [ {} ] error：{}", "SerialPort", portManager.portname(), e.getMessage(), e);
            // gnu.io allows one event listener per port, so a second addListener on the same open
            // port ends here.
            throw new MeterException(MeterStateEnum.监听类对象过多);
        }
    }

    @Override
    public InputStream getInputStream() throws MeterException {
        if (!checkLink()) {
            throw new MeterException(MeterStateEnum.串口未打开);
        }
        try {
            // Fetched from the port on each call, not cached as in the Bluetooth control.
            return this.serialPort.getInputStream();
        } catch (Exception e) {
            throw new MeterException(MeterStateEnum.获取串口输入流失败);
        }
    }

    @Override
    public OutputStream getOutputStream() throws MeterException {
        if (!checkLink()) {
            throw new MeterException(MeterStateEnum.串口未打开);
        }
        try {
            return this.serialPort.getOutputStream();
        } catch (Exception e) {
            throw new MeterException(MeterStateEnum.获取串口输出流失败);
        }
    }

    @Override
    public void close() throws MeterException {
        if (null != serialPort) {
            // Releases the port for other owners; clearing the field makes checkLink report no
            // link and allows openPort to run again.
            serialPort.close();
            serialPort = null;
        }
    }

    @Override
    public boolean checkLink() {
        return null != serialPort;
    }


    /**
     * 查找串口
     */
    private static class WSerialDiscoverEventListener extends Thread {
        /**
         * 设备搜索监听
         */
        private DeviceDiscoverEventListener deviceDiscoverEventListener;
        /**
         * 发现设备集合
         */
        private Set<SerialDevice> devicesDiscovered;
        /**
         * 搜索状态
         */
        private volatile boolean discoverEventState = true;


        public WSerialDiscoverEventListener(DeviceDiscoverEventListener deviceDiscoverEventListener, Set<SerialDevice> devicesDiscovered) {
            super("WSerialDiscoverEventListener_Thread");
            this.deviceDiscoverEventListener = deviceDiscoverEventListener;
            this.devicesDiscovered = devicesDiscovered;
        }

        @Override
        public void run() {
            try {
                Enumeration<CommPortIdentifier> portList = CommPortIdentifier.getPortIdentifiers();
                // discoverEventState is read again before each port, so a cancel stops the scan
                // between ports rather than mid-port.
                while (discoverEventState && portList.hasMoreElements()) {
                    CommPortIdentifier commPortIdentifier = portList.nextElement();
                    // The port name becomes the device name and the identifier is kept with it, so
                    // the set and the listener see the same object.
                    SerialDevice<CommPortIdentifier> serialDevice = new SerialDevice<>(commPortIdentifier.getName(), commPortIdentifier);
                    if (null != devicesDiscovered) {
                        devicesDiscovered.add(serialDevice);
                    }
                    if (null != deviceDiscoverEventListener) {
                        deviceDiscoverEventListener.onDiscoverEvent(serialDevice);
                    }
                }
                if (null != deviceDiscoverEventListener) {
                    // Sent once after the loop, also when no ports exist, in which case the set is
                    // handed over unchanged.
                    deviceDiscoverEventListener.onDiscoverSuccessEvent(devicesDiscovered);
                }
            } catch (Exception e) {
                // Any failure, including one thrown by the caller's listener, is only logged; no
                // success event follows and the caller is not told.
                JLog.error("{} discovery error：{}", "SerialPort", e.getMessage(), e);
            }
        }
    }

}
