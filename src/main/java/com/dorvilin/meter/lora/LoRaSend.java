package com.dorvilin.meter.lora;

import java.io.ByteArrayOutputStream;

/**
 * 发送的一条信息。发送帧与接收帧对称:
 * 本地命令 (addr = HostAddr): F2 'Q' n cmd para F3;
 * 从设备命令: F2 'R' n addr cmd para F3, cmd >= 0x80 时两字节 (0x80|(cmd&0x7F), (cmd-0x80)>>7), 即接收解码的逆运算。
 * n 为 F2 'x' n 之后到 F3 之前的字节数。
 */
public class LoRaSend {

    private int addr;
    private int cmd;
    private final byte[] data;
    private LoRaResponse response;
    // null: 取 LoRaHost 启动时给的超时 (发送线程填入); -1: 不等待, 回应登记到 taskbuf
    private Long timeout;
    // 超时计时从发送线程第一次询问 isTimeout 开始, 即从发出时算起, 排队时间不计
    private long sentAt = -1;

    /**
     * 原样发送的帧
     */
    public LoRaSend(byte[] data) {
        this.data = data;
    }

    public LoRaSend(int addr, int cmd, byte[] para, LoRaResponse response) {
        this.addr = addr;
        this.cmd = cmd;
        this.response = response;
        this.data = frame(addr, cmd, para);
    }

    public LoRaSend(int addr, int cmd, byte[] para, LoRaResponse response, long timeout) {
        this(addr, cmd, para, response);
        this.timeout = timeout;
    }

    private static byte[] frame(int addr, int cmd, byte[] para) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        boolean local = addr == LoRaHost.HostAddr;
        if (!local) {
            content.write(addr);
        }
        if (local || cmd < 0x80) {
            content.write(cmd);
        } else {
            content.write(0x80 | (cmd & 0x7F));
            content.write((cmd - 0x80) >> 7);
        }
        if (para != null) {
            content.write(para, 0, para.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xF2);
        out.write(local ? 0x51 : 0x52);
        out.write(content.size());
        out.write(content.toByteArray(), 0, content.size());
        out.write(0xF3);
        return out.toByteArray();
    }

    /**
     * taskbuf 键: 地址在高 16 位, 命令在低 16 位
     */
    static int addrCmd(int addr, int cmd) {
        return (addr << 16) | (cmd & 0xFFFF);
    }

    /**
     * 未指定超时时使用主机的超时
     */
    void defaultTimeout(long hostTimeout) {
        if (timeout == null) {
            timeout = hostTimeout;
        }
    }

    public boolean isTimeout() {
        long now = System.currentTimeMillis();
        if (sentAt < 0) {
            sentAt = now;
        }
        return now - sentAt > getTimeout();
    }

    public LoRaResponse getResponse() {
        return response;
    }

    public int getAddr() {
        return addr;
    }

    public int getCmd() {
        return cmd;
    }

    public int getAddrCmd() {
        return addrCmd(addr, cmd);
    }

    public long getTimeout() {
        return timeout == null ? 0 : timeout;
    }

    public byte[] getData() {
        return data;
    }
}
