/*
 * Adapts a USB IN endpoint to InputStream, with at most one asynchronous read request pending at a
 * time. Bytes are served from the data of the last completed request. available() and read() both
 * call submit() then take(): submit starts a request if none is pending, and take moves a
 * completed request's data into buffer and resets position. available() waits only briefly and may
 * return 0 while the request stays pending, whereas read() waits until data arrives. close()
 * aborts a pending request before closing the pipe.
 */
package com.dorvilin.meter.io.entity;

import com.dorvilin.meter.exp.MeterStateEnum;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.usb.UsbEndpoint;
import javax.usb.UsbException;
import javax.usb.UsbIrp;
import javax.usb.UsbPipe;

/**
 * 本类为USB输入流: 一次异步提交一个包长的读请求, 完成后的数据放入缓冲。
 * available() 最多等待 10ms, 所以 PortManager 的非阻塞读可用。
 */
public class JEndpointInputStream extends InputStream {

    /**
     * Milliseconds that available() waits on the pending request.
     */
    private static final long AVAILABLE_WAIT = 10;

    private UsbPipe usbPipe;
    /**
     * Each request asks for one packet. Descriptor sizes below 64 are raised to 64, e.g. 8 → 64,
     * while 512 stays 512.
     */
    private final int packetSize;
    // 未完成的读请求
    private UsbIrp irp;
    /**
     * Starts empty, so the first available() or read() submits a request.
     */
    private byte[] buffer = new byte[0];
    private int position;

    public JEndpointInputStream(UsbEndpoint usbEndpoint) throws UsbException {
        this.usbPipe = usbEndpoint.getUsbPipe();
        this.packetSize = Math.max(usbEndpoint.getUsbEndpointDescriptor().wMaxPacketSize(), 64);
        usbPipe.open();
    }

    @Override
    public int available() throws IOException {
        // This runs only when the buffer is drained. If the wait ends before completion, take
        // changes nothing and 0 is returned, with the request still pending for the next call.
        if (position >= buffer.length) {
            submit().waitUntilComplete(AVAILABLE_WAIT);
            take();
        }
        return buffer.length - position;
    }

    @Override
    public int read() throws IOException {
        // This loops because a completed request can carry zero bytes, which leaves the buffer
        // still empty.
        while (position >= buffer.length) {
            submit().waitUntilComplete();
            take();
        }
        return buffer[position++] & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        // Only the first byte blocks. The rest is copied from what is already buffered, with no
        // new request. For example, len 64 with 11 bytes buffered returns 11.
        b[off] = (byte) read();
        int n = Math.min(len - 1, buffer.length - position);
        System.arraycopy(buffer, position, b, off + 1, n);
        position += n;
        return n + 1;
    }

    private UsbIrp submit() throws IOException {
        if (irp == null) {
            try {
                // irp is set only after asyncSubmit succeeds, so a failed submit leaves nothing
                // pending and the next call tries again.
                UsbIrp next = usbPipe.createUsbIrp();
                next.setData(new byte[packetSize]);
                usbPipe.asyncSubmit(next);
                irp = next;
            } catch (UsbException | RuntimeException e) {
                throw new IOException(MeterStateEnum.USB读取错误.toString(), e);
            }
        }
        return irp;
    }

    private void take() throws IOException {
        // A request that is still running is left in place, so take does nothing until it
        // completes.
        if (irp != null && irp.isComplete()) {
            UsbIrp done = irp;
            // irp is cleared before the error check, so the next submit creates a new request even
            // after a failure.
            irp = null;
            if (done.isUsbException()) {
                throw new IOException(MeterStateEnum.USB读取错误.toString(), done.getUsbException());
            }
            // Only the bytes actually transferred are kept. For example, a 64-byte request that
            // got 9 bytes yields a 9-byte buffer.
            buffer = Arrays.copyOf(done.getData(), done.getActualLength());
            position = 0;
        }
    }

    @Override
    public void close() throws IOException {
        // usbPipe is set to null after closing, so a second close returns at once.
        if (usbPipe == null) {
            return;
        }
        try {
            if (irp != null) {
                usbPipe.abortAllSubmissions();
                irp = null;
            }
            usbPipe.close();
            usbPipe = null;
        } catch (UsbException ue) {
            throw new IOException(MeterStateEnum.USB_IN关闭异常.toString());
        }
    }
}
