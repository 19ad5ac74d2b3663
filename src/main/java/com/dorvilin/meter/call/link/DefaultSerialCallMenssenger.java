/*
 * Carries hex commands over a serial port and hands each reply back through a callback.
 * initMessenger opens the port and registers a listener, and sendCmd turns the hex string into
 * bytes and writes them. When data arrives, the listener reads the callBack field at that moment
 * rather than the one given at setup, so the callback stored by the latest sendCmd gets the next
 * reply. The no-argument constructor opens nothing, so initMessenger must run before sendCmd.
 */
package com.dorvilin.meter.call.link;

import com.dorvilin.meter.call.entity.Response;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.SerialTool;

import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.util.Objects;

public class DefaultSerialCallMenssenger implements CallMessenger {

    /**
     * The port name and baud rate are set here and the class has no setters for them, so every
     * port it opens uses these values.
     */
    private String portName = "COM3";
    private int baudrate = 9600;
    private SerialPort serialPort;
    private ICallBack callBack;

    public DefaultSerialCallMenssenger(){

    }
    public DefaultSerialCallMenssenger(ICallBack callBack){
        initMessenger(callBack);
    }

    public ICallBack getCallBack() {
        return callBack;
    }

    /**
     * The callback is stored only after the port opens. If opening fails, the field keeps its
     * earlier value, and the failure goes to the given callback with the state message and
     * exception message joined into one string.
     */
    @Override
    public void initMessenger(ICallBack callBack) {
        try {
            serialPort = SerialTool.openPort(portName, baudrate);
            this.callBack = callBack;
            SerialTool.addListener(serialPort, new SerialPortEventListener() {
                @Override
                public void serialEvent(SerialPortEvent serialPortEvent) {
                    // Line-status and modem events all fall through to one break and are ignored;
                    // only DATA_AVAILABLE triggers a read.
                    switch (serialPortEvent.getEventType()) {
                        case SerialPortEvent.BI:
                            // 10 通讯中断
                        case SerialPortEvent.OE:
                            // 7 溢位（溢出）错误
                        case SerialPortEvent.FE:
                            // 9 帧错误
                        case SerialPortEvent.PE:
                            // 8 奇偶校验错误
                        case SerialPortEvent.CD:
                            // 6 载波检测
                        case SerialPortEvent.CTS:
                            // 3 清除待发送数据
                        case SerialPortEvent.DSR:
                            // 4 待发送数据准备好了
                        case SerialPortEvent.RI:
                            // 5 振铃指示
                        case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
                            // 2 输出缓冲区已清空
                            break;
                        case SerialPortEvent.DATA_AVAILABLE:
                            // 1 串口存在可用数据
                            try {
                                // The 50 ms pause lets more bytes of the reply arrive before the
                                // single read below, which is then sent as a success to the
                                // current callback.
                                Thread.sleep(50);
                                String accept = ByteUtils.toHexAscii(SerialTool.readFromPort(serialPort));
                                System.out.println("秤重串口收取数据： " + accept);
                                getCallBack().response(Response.success(accept));
                            } catch (MeterException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        } catch (MeterException e) {
            if (Objects.nonNull(callBack)) {
                callBack.response(Response.fail(e.getMeterState().getCode(), e.getMeterState().getMsg() + e.getMessage()));
            }
        }
    }

    /**
     * Replacing the stored callback here sends the next data the listener reads to this caller.
     */
    @Override
    public void sendCmd(String cmd,ICallBack callBack) {
        try {
            this.callBack = callBack;
            SerialTool.sendToPort(serialPort, ByteUtils.fromHexString(cmd));
        } catch (MeterException e) {
            if (Objects.nonNull(callBack)) {
                callBack.response(Response.fail(e.getMeterState().getCode(), e.getMeterState().getMsg() + e.getMessage()));
            }
        }
    }
}
