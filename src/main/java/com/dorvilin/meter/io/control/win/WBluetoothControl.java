/*
 * Drives a Bluetooth serial-profile link through the javax.bluetooth and javax.microedition.io
 * APIs. For discovery, an inner DiscoveryListener forwards each found device to the caller's
 * listener and set, after a general inquiry starts on the local device. openPort opens a stream
 * connection to the device, and input and output streams are opened lazily from it and cached. A
 * polling thread reads through PortManager and pushes the bytes to the client listener. close
 * stops that loop, waits briefly, closes the connection and clears every cached field so a new
 * openPort starts fresh.
 */
package com.dorvilin.meter.io.control.win;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.io.listener.DeviceDiscoverEventListener;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.model.device.BlueDevice;
import com.dorvilin.meter.model.device.InitDeviceEntity;
import com.dorvilin.meter.utils.BluecoveUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class WBluetoothControl implements DeviceControl<BlueDevice> {

    /**
     * Set by addListener and used by discovery and cancelDiscovery; cancelDiscovery clears it, so
     * addListener must run again before the next discovery.
     */
    private WBluetoothDiscoverEventListener discoverEventListener;
    /**
     * Polling thread started by the client addListener; close flips its state flag so its loop
     * ends.
     */
    private WBluetoothClientListener clientListener;

    /**
     * Null whenever no connection is open; checkLink depends on this field alone.
     */
    private StreamConnection streamConnection;
    // 连接只允许各打开一个输入/输出流, 打开后保留至关闭
    private InputStream inputStream;
    private OutputStream outputStream;

    public WBluetoothControl() {

    }

    @Override
    public void initDevice() throws MeterException {
        // 修复设备服务
        BluecoveUtils.doctorDevice();
    }

    @Override
    public void initParam(InitDeviceEntity entity) {

    }

    @Override
    public void addListener(DeviceDiscoverEventListener discoverEventListener, Set<BlueDevice> devicesDiscovered) {
        // Wraps the caller's listener and set in a new DiscoveryListener on each call, replacing
        // any earlier one.
        this.discoverEventListener = new WBluetoothDiscoverEventListener(discoverEventListener, devicesDiscovered);
    }

    @Override
    public boolean discovery() throws MeterException {
        try {
            JLog.debug("{} discovery 本机蓝牙名称: [ {} ] 开启设备查找...", "BTPort", LocalDevice.getLocalDevice().getFriendlyName());
            // GIAC asks for a general inquiry. startInquiry returns whether the inquiry began, and
            // results arrive later through the stored listener's deviceDiscovered and
            // inquiryCompleted callbacks.
            return LocalDevice.getLocalDevice().getDiscoveryAgent().startInquiry(DiscoveryAgent.GIAC, discoverEventListener);
        } catch (BluetoothStateException e) {
            JLog.error("{} discovery 搜索蓝牙设备查找开启异常：{}", "BTPort", e.getMessage(), e);
            // The BluetoothStateException is logged with its cause, then replaced by a
            // MeterException that carries only the state code.
            throw new MeterException(MeterStateEnum.蓝牙开启查找设备异常);
        }
    }

    @Override
    public boolean cancelDiscovery() throws MeterException {
        try {
            JLog.debug("{} cancelDiscovery 本机蓝牙名称: [ {} ] 关闭设备查找...", "BTPort", LocalDevice.getLocalDevice().getFriendlyName());
            // cancelInquiry matches the inquiry by this same listener object, so the field must
            // still hold it at this point.
            LocalDevice.getLocalDevice().getDiscoveryAgent().cancelInquiry(discoverEventListener);
            // Dropped after cancelling, so a later discovery needs a fresh addListener call.
            discoverEventListener = null;
            return true;
        } catch (BluetoothStateException e) {
            JLog.error("{} cancelDiscovery 搜索蓝牙设备查找关闭异常：{}", "BTPort", e.getMessage(), e);
            throw new MeterException(MeterStateEnum.蓝牙关闭查找设备异常);
        }
    }

    @Override
    public void openPort(BlueDevice device) throws MeterException {
        try {
            JLog.debug("{} openport 打开蓝牙连接: [ {} ] ", "BTPort", device.getDevice());
            // The btspp URL selects the serial-port profile at the device's address on channel 1.
            // Connector returns a generic Connection, which is cast to StreamConnection for stream
            // access.
            streamConnection = (StreamConnection) Connector.open("btspp://" + device.getDevice() + ":1");
        } catch (IOException e) {
            JLog.error("{} openport 打开蓝牙连接失败：{}", "BTPort", e.getMessage(), e);
            throw new MeterException(MeterStateEnum.蓝牙打开失败);
        }
    }

    /**
     * 读取数据监听
     */
    @Override
    public void addListener(DeviceClientEventListener clientEventListener, PortManager portManager) throws MeterException {
        // Each call creates and starts a fresh polling thread and overwrites the field, so close
        // stops only the most recently started one.
        clientListener = new WBluetoothClientListener(clientEventListener, portManager);
        clientListener.start();
    }

    @Override
    public InputStream getInputStream() throws MeterException {
        // With no open connection this fails with a MeterException instead of dereferencing a null
        // streamConnection.
        if (!checkLink()) {
            throw new MeterException(MeterStateEnum.蓝牙未打开);
        }
        try {
            // Opened on first request and then returned unchanged until close resets the field to
            // null.
            if (inputStream == null) {
                inputStream = streamConnection.openDataInputStream();
            }
            return inputStream;
        } catch (IOException e) {
            throw new MeterException(MeterStateEnum.获取蓝牙输入流失败);
        }
    }

    @Override
    public OutputStream getOutputStream() throws MeterException {
        if (!checkLink()) {
            throw new MeterException(MeterStateEnum.蓝牙未打开);
        }
        try {
            // Follows the same open-once rule as the input stream.
            if (outputStream == null) {
                outputStream = streamConnection.openDataOutputStream();
            }
            return outputStream;
        } catch (IOException e) {
            throw new MeterException(MeterStateEnum.获取蓝牙输出流失败);
        }
    }

    @Override
    public void close() throws MeterException {
        // Does nothing when no connection is open, so calling close twice closes only once.
        if (null != streamConnection) {
            if (null != clientListener) {
                // Stops the polling loop first; the thread exits after it finishes its current
                // iteration.
                clientListener.clientState = false;
            }
            try {
                // 蓝牙读取监听延时
                Thread.sleep(100L);
                streamConnection.close();
            } catch (InterruptedException | IOException e) {
                // On interruption or a close failure the exception is thrown before the fields
                // below are reset, so checkLink still reports the link as open.
                JLog.error("{} close 关闭蓝牙连接失败：{}", "BTPort", e.getMessage(), e);
                throw new MeterException(MeterStateEnum.蓝牙关闭异常);
            }
            // The cached streams are cleared with the connection, so a reopened connection opens
            // its own streams instead of returning ones tied to the closed connection.
            streamConnection = null;
            inputStream = null;
            outputStream = null;
            clientListener = null;
        }
    }

    @Override
    public boolean checkLink() {
        return null != streamConnection;
    }

    /**
     * Adapts javax.bluetooth inquiry callbacks to the project's discovery listener and collects
     * results into the caller's set; a null listener or set is simply skipped.
     */
    private static class WBluetoothDiscoverEventListener implements DiscoveryListener {
        /**
         * 设备搜索监听
         */
        private DeviceDiscoverEventListener discoverEventListener;
        /**
         * 发现设备集合
         */
        private Set<BlueDevice> devicesDiscovered;

        public WBluetoothDiscoverEventListener(DeviceDiscoverEventListener discoverEventListener, Set<BlueDevice> devicesDiscovered) {
            this.discoverEventListener = discoverEventListener;
            this.devicesDiscovered = devicesDiscovered;
        }

        /**
         * This callback method will be called for each remote device that is
         * discovered.
         */
        public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
            // Converted once, so the listener and the set receive the same BlueDevice object.
            BlueDevice blueDevice = BluecoveUtils.deviceInfo(remoteDevice);
            JLog.debug("{} RemoteDeviceDiscovery 发现设备: [ {} ]", "BTPort", blueDevice.getBlueName());
            if (null != discoverEventListener) {
                discoverEventListener.onDiscoverEvent(blueDevice);
            }
            if (null != devicesDiscovered) {
                // Duplicate handling is left to the set: a device reported twice is kept once if
                // the set's equality treats the two objects as equal.
                devicesDiscovered.add(blueDevice);
            }
        }

        /**
         * This callback method will be called when the device inquiry has
         * completed or terminated.
         */
        public void inquiryCompleted(int discType) {
            JLog.debug("{} RemoteDeviceDiscovery 搜索完成", "BTPort");
            if (null != discoverEventListener) {
                // Fires on normal completion, termination or error alike because discType is not
                // examined; the listener receives the whole collected set, which may be null.
                discoverEventListener.onDiscoverSuccessEvent(devicesDiscovered);
            }
        }

        /**
         * Service records are only logged.
         */
        public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
            JLog.debug("{} RemoteDeviceDiscovery servicesDiscovered", "BTPort");
        }

        /**
         * This is called when the service discovery has completed or terminated.
         */
        public void serviceSearchCompleted(int transID, int respCode) {
            JLog.debug("{} RemoteDeviceDiscovery serviceSearchCompleted", "BTPort");
        }
    }

    /**
     * Polling thread that asks portManager for data every 100 ms and hands the bytes to the client
     * listener until close sets clientState to false.
     */
    private static class WBluetoothClientListener extends Thread {
        /**
         * 读取数据监听
         */
        private final DeviceClientEventListener clientEventListener;
        /**
         * 端口管理器
         */
        private final PortManager portManager;
        /**
         * 读取状态
         */
        private volatile boolean clientState = true;


        public WBluetoothClientListener(DeviceClientEventListener clientEventListener, PortManager portManager) {
            super("WBluetoothClientListener_Thread");
            this.clientEventListener = clientEventListener;
            this.portManager = portManager;
        }

        @Override
        public void run() {
            // clientState is volatile, so the write made by close on another thread is seen here;
            // it is tested once per pass.
            while (clientState) {
                try {
                    // With no client listener the thread still loops and sleeps but never reads.
                    if (null != clientEventListener) {
                        byte[] msgBytes = portManager.readData();
                        // Whatever readData returns is passed on unfiltered, including null or
                        // empty arrays.
                        clientEventListener.onClientEvent(msgBytes);
                    }
                    Thread.sleep(100L);
                } catch (MeterException e) {
                    JLog.error("{} Listener Read [ {} ] error:{}", "BTPort", portManager.portname(), e.getMessage(), e);
                    if (null != clientEventListener) {
                        // A failed read is reported to the listener and the loop continues; the
                        // sleep is skipped on that pass, so the next read follows at once.
                        clientEventListener.onClientEventExp(e);
                    }
                } catch (InterruptedException e) {
                    // Interruption is only logged and does not end the loop; only clientState
                    // does.
                    JLog.error("{} Listener Read Time [ {} ] error:{}", "BTPort", portManager.portname(), e.getMessage(), e);
                }
            }
        }
    }
}
