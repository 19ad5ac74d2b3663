package com.dorvilin.meter.model.device;

/**
 * 串口设备: device 为端口名 (COM3, /dev/ttyS0), 以 baudrate 8N1 打开。
 */
public class SerialDevice<T> extends Device<T> {

    // 发现得到的端口不带波特率, 默认 9600
    private int baudrate = 9600;

    // 构造时的第三个参数, 原样保存, 本类不读取
    private int flag;

    public SerialDevice(String device, T deviceInfo) {
        super(device, deviceInfo);
    }

    public SerialDevice(String device, int baudrate, int flag) {
        super(device, null);
        this.baudrate = baudrate;
        this.flag = flag;
    }

    public int getBaudrate() {
        return baudrate;
    }
}
