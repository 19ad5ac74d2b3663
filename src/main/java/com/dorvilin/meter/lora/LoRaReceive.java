/*
 * Keeps one decoded message in final fields. Its getAddrCmd builds the same key as
 * LoRaSend.addrCmd, so a reply can be matched to its request.
 */
package com.dorvilin.meter.lora;

/**
 * 收到的一条信息: 从设备地址 (本地命令为 HostAddr), 命令, 数据
 */
public class LoRaReceive {

    private final int addr;
    private final int cmd;
    private final byte[] data;

    public LoRaReceive(int addr, int cmd, byte[] data) {
        this.addr = addr;
        this.cmd = cmd;
        this.data = data;
    }

    public int getAddrCmd() {
        // For example, addr 3 with cmd 0x8000 gives 0x00038000.
        return LoRaSend.addrCmd(addr, cmd);
    }

    public int getAddr() {
        return addr;
    }

    public int getCmd() {
        return cmd;
    }

    public byte[] getData() {
        return data;
    }
}
