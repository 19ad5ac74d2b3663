/*
 * Drives a USB device through javax.usb in two phases. For discovery, initParam stores an optional
 * vendor/product filter, addListener(DeviceDiscoverEventListener, Set) builds a scanner thread
 * from that filter, and discovery starts it to walk the hub tree, reporting matches and filling
 * the caller's set. For the connection, openPort finds the device and claims the first interface
 * of its active configuration, the stream getters lazily wrap its IN and OUT endpoints, and
 * addListener(DeviceClientEventListener, PortManager) starts a thread that polls
 * portManager.readData every 100 ms. checkLink is true exactly while an interface is claimed, and
 * close undoes the connection side in a fixed order.
 */
package com.dorvilin.meter.io.control.win;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.io.entity.JEndpointInputStream;
import com.dorvilin.meter.io.entity.JEndpointOutputStream;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.io.listener.DeviceDiscoverEventListener;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.model.device.InitDeviceEntity;
import com.dorvilin.meter.model.device.USBDevice;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.usb.UsbConfiguration;
import javax.usb.UsbDevice;
import javax.usb.UsbDeviceDescriptor;
import javax.usb.UsbEndpoint;
import javax.usb.UsbException;
import javax.usb.UsbHostManager;
import javax.usb.UsbHub;
import javax.usb.UsbInterface;

public class WUSBControl implements DeviceControl<USBDevice> {

    /**
     * Vendor and product filter from initParam; when either is null the scan reports every device.
     * The values are read when the discovery thread is built, so initParam must come first.
     */
    private Short VID;
    private Short PID;
    /**
     * Interface claimed by openPort; non-null means the port is open.
     */
    private UsbInterface iface;
    private WUSBDeviceDiscoverEventListener discoverEventListener;
    private WUSBClientListener clientListener;
    /**
     * Created on the first getInputStream or getOutputStream call and reused until close.
     */
    private JEndpointInputStream inputStream;
    private JEndpointOutputStream outputStream;

    @Override
    public void initDevice() throws MeterException {

    }

    @Override
    public void initParam(InitDeviceEntity deviceEntity) {
        this.VID = deviceEntity.getVID();
        this.PID = deviceEntity.getPID();
    }

    @Override
    public void addListener(DeviceDiscoverEventListener discoverEventListener, Set<USBDevice> devicesDiscovered) {
        this.discoverEventListener = new WUSBDeviceDiscoverEventListener(VID,PID,discoverEventListener,devicesDiscovered);
    }

    @Override
    public boolean discovery() throws MeterException {
        if(discoverEventListener != null){
            // A Thread can be started only once, so calling discovery again without a new
            // addListener throws IllegalThreadStateException.
            discoverEventListener.start();
        }
        return true;
    }

    @Override
    public boolean cancelDiscovery() throws MeterException {
        // Only drops the reference; a scan already running still completes and calls its listener.
        discoverEventListener = null;
        return true;
    }

    @Override
    public void openPort(USBDevice deviceInfo) throws MeterException {
        try {
            UsbDevice usbDevice = null;
            // A UsbDevice already held by deviceInfo is reused; otherwise the hub tree is searched
            // by vid and pid, and the result is stored back into deviceInfo for later opens.
            if(deviceInfo.getDeviceInfo() != null){
                usbDevice = (UsbDevice) deviceInfo.getDeviceInfo();
            }else{
                usbDevice = WUSBDeviceDiscoverEventListener.findDevice(UsbHostManager.getUsbServices().getRootUsbHub(), deviceInfo.getVid().shortValue(), deviceInfo.getPid().shortValue());
                if(usbDevice != null){
                    deviceInfo.setDevice(usbDevice.toString());
                    deviceInfo.setDeviceInfo(usbDevice);
                }
            }
            if(Objects.isNull(usbDevice)){
                throw new MeterException(MeterStateEnum.未找到USB接口);
            }
            UsbConfiguration configuration = usbDevice.getActiveUsbConfiguration();
            UsbInterface iface = null;
            // Only interface 0 is claimed; a configuration with no interfaces counts as a failed
            // connection.
            if (configuration.getUsbInterfaces().size() > 0) {
                iface = (UsbInterface) configuration.getUsbInterfaces().get(0);
                iface.claim();
                this.iface = iface;
            }else{
                throw new MeterException(MeterStateEnum.USB连接失败);
            }
        } catch (UsbException e) {
            JLog.error("{} openPort USB连接失败：{}", "BTPort",e.getMessage(),e);
            throw new MeterException(MeterStateEnum.USB连接失败);
        }
    }

    @Override
    public void addListener(DeviceClientEventListener clientEventListener, PortManager portManager) throws MeterException {
        clientListener = new WUSBClientListener(clientEventListener,portManager);
        clientListener.start();
    }



    @Override
    public InputStream getInputStream() throws MeterException {
        if(checkLink()){
            try{
                if(inputStream == null){
                    // Endpoints are told apart by the descriptor's text: endpoint 0 is used unless
                    // its description contains OUT, in which case endpoint 1 is taken. This needs
                    // a second endpoint when endpoint 0 is OUT; an index error becomes a
                    // MeterException.
                    UsbEndpoint _UEP = (UsbEndpoint) iface.getUsbEndpoints().get(0);
                    if(_UEP.getUsbEndpointDescriptor().toString().contains("OUT")){
                        _UEP = (UsbEndpoint) iface.getUsbEndpoints().get(1);
                    }
                    inputStream = new JEndpointInputStream(_UEP);
                }
                return inputStream;
            }catch (Exception e){
                throw new MeterException(MeterStateEnum.获取串口输入流失败);
            }
        }
        throw new MeterException(MeterStateEnum.USB未打开);
    }

    @Override
    public OutputStream getOutputStream() throws MeterException {
        if(checkLink()){
            try {
                if(outputStream == null){
                    UsbEndpoint _UEP = (UsbEndpoint) iface.getUsbEndpoints().get(0);
                    // Mirror of the input choice: endpoint 0 if its description contains OUT,
                    // otherwise endpoint 1.
                    if(!_UEP.getUsbEndpointDescriptor().toString().contains("OUT")){
                        _UEP = (UsbEndpoint) iface.getUsbEndpoints().get(1);
                    }
                    outputStream = new JEndpointOutputStream(_UEP);
                }
                return outputStream;
            } catch (Exception e){
                throw new MeterException(MeterStateEnum.获取串口输入流失败);
            }
        }
        throw new MeterException(MeterStateEnum.USB未打开);
    }

    @Override
    public void close() throws MeterException {
        try{
            // With no claimed interface, close does nothing, and that includes leaving the polling
            // thread as it is.
            if(iface != null){
                // Order: streams are closed, then iface is released and cleared so checkLink turns
                // false, then the poll flag is dropped. The 100 ms sleep matches the poll interval
                // so the current round can finish.
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
                iface.release();
                iface = null;
                if (clientListener != null) {
                    clientListener.clientState = false;
                    Thread.sleep(100);
                    clientListener = null;
                }
            }
        } catch (Exception e){
            JLog.error("{} close 关闭USB连接失败：{}", "USB",e.getMessage(),e);
            throw new MeterException(MeterStateEnum.USB关闭异常);
        }
    }

    @Override
    public boolean checkLink() {
        // Reflects only that an interface is claimed, not that the device still answers.
        return iface != null;
    }

    /**
     * 设备查询监听
     */
    private static class WUSBDeviceDiscoverEventListener extends Thread {

        private Short VID;
        private Short PID;
        private DeviceDiscoverEventListener deviceDiscoverEventListener;
        private Set<USBDevice> devicesDiscovered;

        public WUSBDeviceDiscoverEventListener(Short VID, Short PID,DeviceDiscoverEventListener deviceDiscoverEventListener, Set<USBDevice> devicesDiscovered){
            this.VID = VID;
            this.PID = PID;
            this.deviceDiscoverEventListener = deviceDiscoverEventListener;
            this.devicesDiscovered = devicesDiscovered;
        }

        @Override
        public void run(){
            try {
                // Starts the recursive walk at the root hub; devicesDiscovered is filled in place,
                // so the success callback receives the same set the caller passed in.
                findDevice(UsbHostManager.getUsbServices().getRootUsbHub());
                if(deviceDiscoverEventListener != null){
                    deviceDiscoverEventListener.onDiscoverSuccessEvent(devicesDiscovered);
                }
            } catch (UsbException e) {
                // A UsbException from getting the USB services or the root hub is reported through
                // onDiscoverEventExp instead of the success callback.
                JLog.error("{} discovery error：{}", "USB",e.getMessage(),e);
                if(deviceDiscoverEventListener != null){
                    deviceDiscoverEventListener.onDiscoverEventExp(new MeterException(MeterStateEnum.USB设别查找异常));
                }
            }
        }

        /**
         * 获取设备列表
         */
        private void findDevice(UsbHub hub) {
            List<UsbDevice> list = hub.getAttachedUsbDevices();
            for (UsbDevice device : list) {
                UsbDeviceDescriptor desc = device.getUsbDeviceDescriptor();
                USBDevice<UsbDevice> usbDevice = new USBDevice<>(device.toString(),device);
                // Filtering needs both ids. The comparison is on short values: a vendor id of
                // 0xABCD is the short -21555 on both sides, so ids above 0x7FFF still match.
                if(Objects.nonNull(VID) && Objects.nonNull(PID)){
                    if(desc.idVendor() ==  VID.shortValue() && desc.idProduct() ==  PID.shortValue()){
                        if(deviceDiscoverEventListener != null){
                            deviceDiscoverEventListener.onDiscoverEvent(usbDevice);
                        }
                        if(devicesDiscovered != null){
                            devicesDiscovered.add(usbDevice);
                        }
                    }
                }else{
                    if(deviceDiscoverEventListener != null){
                        deviceDiscoverEventListener.onDiscoverEvent(usbDevice);
                    }
                    if(devicesDiscovered != null){
                        devicesDiscovered.add(usbDevice);
                    }
                }
                // Hubs are reported like other devices when they pass the filter, then searched
                // depth-first.
                if (device.isUsbHub()) {
                    findDevice((UsbHub) device);
                }
            }
        }

        /**
         * 获取指定设备位置
         */
        private static UsbDevice findDevice(UsbHub hub,short vid, short pid){
            UsbDevice device = null;
            List list = hub.getAttachedUsbDevices();
            // Depth-first: a device is tested before its children, so the first match in hub order
            // wins, and null comes back when nothing matches anywhere.
            for(int i=0;i<list.size();i++){
                device = (UsbDevice) list.get(i);
                UsbDeviceDescriptor deviceDDescriptor = device.getUsbDeviceDescriptor();
                if(deviceDDescriptor.idVendor()==vid && deviceDDescriptor.idProduct()==pid ){
                    return device;
                }
                if(device.isUsbHub()){
                    device = findDevice((UsbHub) device, vid, pid);
                    if(device!=null){
                        return device;
                    }
                }
            }
            return null;
        }

    }

    /**
     * 客户端监听
     */
    private static class WUSBClientListener extends Thread{

        private DeviceClientEventListener clientEventListener;
        private PortManager portManager;
        /**
         * Volatile, so the false that close writes from another thread is seen by the loop.
         */
        private volatile boolean clientState = true;

        public WUSBClientListener(DeviceClientEventListener clientEventListener, PortManager portManager){
            this.clientEventListener = clientEventListener;
            this.portManager = portManager;
        }

        @Override
        public void run() {
            while (clientState) {
                try {
                    if(clientEventListener != null){
                        // Each round reads through portManager and passes the result to the
                        // listener, then sleeps 100 ms.
                        clientEventListener.onClientEvent(portManager.readData());
                    }
                    Thread.sleep(100);
                } catch (MeterException e) {
                    JLog.error("{} Listener Read [ {} ] error:{}", "USB",portManager.portname(),e.getMessage(),e);
                    if(clientEventListener != null){
                        clientEventListener.onClientEventExp(e);
                    }
                } catch (InterruptedException e) {
                    JLog.error("{} Listener Read Time [ {} ] error:{}", "USB",portManager.portname(),e.getMessage(),e);
                }
            }
        }

    }
}
