/*
 * Opens, writes to, reads from and listens on a gnu.io serial port, turning each library failure
 * into a MeterException with a matching state. openPort must succeed first. The send and read
 * methods reject a null port, while closePort accepts one. A port opened here stays open until
 * closePort is called.
 */
package com.dorvilin.meter.utils;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

/**
 * 串口工具: 与 WSerialPortControl 相同的 gnu.io 步骤 (8N1), 供直接持有 SerialPort 的收发器使用。
 */
public class SerialTool {

    private SerialTool() {
    }

    /**
     * 打开串口, 端口名同时作为占用者名称, 最多等待 2000ms
     */
    public static SerialPort openPort(String portName, int baudrate) throws MeterException {
        try {
            // open waits up to 2000 ms for another owner to release the port before it throws
            // PortInUseException.
            CommPort commPort = CommPortIdentifier.getPortIdentifier(portName).open(portName, 2000);
            // A device that is not a serial port is closed before throwing, so the failure does
            // not leave the port held.
            if (!(commPort instanceof SerialPort)) {
                commPort.close();
                throw new MeterException(MeterStateEnum.端口指向设备不是串口类型);
            }
            SerialPort serialPort = (SerialPort) commPort;
            try {
                serialPort.setSerialPortParams(baudrate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            } catch (UnsupportedCommOperationException e) {
                // The port is likewise closed when the parameters are refused, for example an
                // unsupported baud rate.
                serialPort.close();
                throw new MeterException(MeterStateEnum.设置串口参数失败);
            }
            return serialPort;
        } catch (NoSuchPortException e) {
            throw new MeterException(MeterStateEnum.没有该端口对应的串口设备);
        } catch (PortInUseException e) {
            throw new MeterException(MeterStateEnum.端口已被占用);
        }
    }

    public static void closePort(SerialPort serialPort) {
        if (serialPort != null) {
            serialPort.close();
        }
    }

    public static void sendToPort(SerialPort serialPort, byte[] order) throws MeterException {
        if (serialPort == null) {
            throw new MeterException(MeterStateEnum.串口未打开);
        }
        try {
            // The output stream belongs to the port and is not closed here. Closing the port ends
            // it.
            OutputStream out = serialPort.getOutputStream();
            out.write(order);
            out.flush();
        } catch (IOException e) {
            throw new MeterException(MeterStateEnum.向串口发送数据失败);
        }
    }

    /**
     * 读出当前可读的全部字节, 无数据时为空数组
     */
    public static byte[] readFromPort(SerialPort serialPort) throws MeterException {
        if (serialPort == null) {
            throw new MeterException(MeterStateEnum.串口未打开);
        }
        try {
            InputStream in = serialPort.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // available() counts only bytes already received, so the call never waits. With
            // nothing buffered it returns an empty array, and bytes that arrive after the loop
            // stops are left for the next call.
            while (in.available() > 0) {
                int len = in.read(buffer);
                if (len <= 0) {
                    break;
                }
                bytes.write(buffer, 0, len);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new MeterException(MeterStateEnum.从串口读取数据时出错);
        }
    }

    /**
     * gnu.io allows one listener per port, so a second registration throws
     * TooManyListenersException. Events are enabled only after registration, for data available
     * and break interrupt. A null port throws NullPointerException because there is no guard.
     */
    public static void addListener(SerialPort serialPort, SerialPortEventListener listener) throws MeterException {
        try {
            serialPort.addEventListener(listener);
            serialPort.notifyOnDataAvailable(true);
            serialPort.notifyOnBreakInterrupt(true);
        } catch (TooManyListenersException e) {
            throw new MeterException(MeterStateEnum.监听类对象过多);
        }
    }
}
