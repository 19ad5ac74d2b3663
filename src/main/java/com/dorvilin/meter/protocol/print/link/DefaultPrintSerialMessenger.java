/*
 * Sends print commands over a serial port and hands each reply to a callback. sendCmd opens the
 * port if it is not open yet, stores the request and response, and then writes the bytes. The
 * listener attached when the port opens waits briefly, reads the incoming bytes and turns them
 * into hex text. It then passes that text with the stored request to response.callBack.
 */
package com.dorvilin.meter.protocol.print.link;

import com.alibaba.fastjson.JSON;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.entity.PrintResponse;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.SerialTool;

import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.util.Objects;

public class DefaultPrintSerialMessenger implements Messenger {
    /**
     * Defaults for the no-argument constructor. That constructor leaves the port closed, and the
     * port opens on the first sendCmd.
     */
    private String portName = "COM3";
    private int baudrate = 115200;
    private SerialPort serialPort;

    /**
     * Each sendCmd overwrites this pair. The listener uses whichever pair was stored last, so a
     * reply goes to the most recent request's response.
     */
    private PrintRequest request;
    private PrintResponse response;

    public DefaultPrintSerialMessenger() {
    }

    /**
     * Opens the port immediately, so a failure to open surfaces here as a MeterException.
     */
    public DefaultPrintSerialMessenger(String portName, int baudrate) throws MeterException {
        this.portName = portName;
        this.baudrate = baudrate;
        serialPortInit(this.baudrate);
    }

    @Override
    public SendResult send(String data) {
        return null;
    }

    @Override
    public ReadReuslt read(String communicationLogo) {
        return null;
    }

    @Override
    public boolean effectiveCommunicationTime(String communicationLogo) {
        return false;
    }

    @Override
    public void sendCmd(String cmd,PrintRequest request, PrintResponse response) throws Exception {
        if (Objects.isNull(serialPort))
            serialPortInit(baudrate);
        this.request = request;
        this.response = response;
        // The log splits conversion time from send time. For example, with start 1000, conver 1003
        // and the send ending at 1010, it reports 3 ms and 7 ms.
        long start = System.currentTimeMillis();
        byte[] bytes = ByteUtils.fromHexString(cmd);
        long conver = System.currentTimeMillis();
        SerialTool.sendToPort(serialPort,bytes);
        if (GlobalPara.getInstance().isRunLog())
            System.out.println("打印串口[" + request.getCommunication().getSerial() + "]发送数据 转换耗时：" + (conver - start) + " 发送耗时： " + (System.currentTimeMillis() - conver) + "； 数据内容：" + cmd);
    }

    @Override
    public void sendCmd(byte[] bytes, PrintRequest request, PrintResponse response) throws Exception {
        if (Objects.isNull(serialPort))
            serialPortInit(baudrate);
        this.request = request;
        this.response = response;
        long start = System.currentTimeMillis();
        SerialTool.sendToPort(serialPort,bytes);
        System.out.println("打印串口发送数据 耗时： " + (System.currentTimeMillis() - start) + "； 数据内容：" + JSON.toJSONString(bytes));
    }

    @Override
    public void reOpen(Integer... baudrate) {
        try {
            // Only a single non-null argument sets the rate, e.g. reOpen(9600). reOpen() or two
            // values fall back to the stored baudrate, which this call never changes.
            if (baudrate != null && baudrate.length == 1 && baudrate[0] != null)
                serialPortInit(baudrate[0]);
            else
                serialPortInit(this.baudrate);
        } catch (MeterException e) {
            // Wrapped because the interface method declares no checked exception.
            throw new RuntimeException(e);
        }
       
    }

    @Override
    public void close() {
        SerialTool.closePort(serialPort);
    }

    @Override
    public String identify() {
        return portName;
    }

    private void serialPortInit(int baudrate) throws MeterException {
        // Reopening closes the port held (and its listener) first, then a new listener is attached
        // to the new port.
        SerialTool.closePort(serialPort);
        serialPort = SerialTool.openPort(portName, baudrate);
        SerialTool.addListener(serialPort, new SerialPortEventListener() {
            @Override
            public void serialEvent(SerialPortEvent serialPortEvent) {
                switch (serialPortEvent.getEventType()) {
                    case SerialPortEvent.DATA_AVAILABLE:
                        try {
                            //缓冲
                            Thread.sleep(50);
                            byte[] bytes = SerialTool.readFromPort(serialPort);
                            String accept = ByteUtils.toHexAscii(bytes);
                            if (GlobalPara.getInstance().isRunLog())
                                System.out.printf("打印串口接受数据：%s%n", accept);
                            response.callBack(accept, request);
                        }  catch (MeterException | InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
