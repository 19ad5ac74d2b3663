/*
 * Wraps a USB endpoint's pipe as an OutputStream. The constructor opens the pipe, each write sends
 * data through a blocking submit, and close releases the pipe. USB failures are rethrown as
 * IOException carrying a MeterStateEnum text.
 */
package com.dorvilin.meter.io.entity;

import com.dorvilin.meter.exp.MeterStateEnum;

import java.io.IOException;
import java.io.OutputStream;

import javax.usb.UsbEndpoint;
import javax.usb.UsbException;
import javax.usb.UsbPipe;

/**
 * 本类为USB输出流,通过给定端点的UsbPipe同步提交写入的数据
 */
public class JEndpointOutputStream extends OutputStream {

    private UsbPipe usbPipe;

    public JEndpointOutputStream(UsbEndpoint usbEndpoint) throws UsbException{
        this.usbPipe = usbEndpoint.getUsbPipe();
        // The pipe is opened here, so the stream is ready to write as soon as it is constructed.
        usbPipe.open();
    }

    @Override
    public void write(int element) throws IOException {
        try {
            // Each byte goes out as its own one-byte transfer, and the cast keeps only the low 8
            // bits, so 0x1FF is sent as 0xFF.
            usbPipe.syncSubmit(new byte[]{(byte) element});
        } catch (UsbException e) {
            throw new IOException(MeterStateEnum.USB_OUT输出异常.toString());
        }
    }

    @Override
    public void close() throws IOException {
        // PortManager.closePort closes the stream, then WUSBControl.close closes it again.
        if (usbPipe == null) {
            return;
        }
        try {
            usbPipe.close();
            // This is cleared only after close succeeds, so if close throws, a later close tries
            // again.
            usbPipe = null;
        } catch (UsbException ue) {
            throw new IOException(MeterStateEnum.USB_OUT关闭异常.toString());
        }
    }
}
