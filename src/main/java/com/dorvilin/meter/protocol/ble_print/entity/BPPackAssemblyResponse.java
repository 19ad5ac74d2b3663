package com.dorvilin.meter.protocol.ble_print.entity;

import com.dorvilin.meter.protocol.ble_print.em.BPCMD;
import com.dorvilin.meter.protocol.entity.IPackResponse;
import com.dorvilin.meter.utils.ByteUtils;

/**
 * 打包结果：待发送的码流，KEY = nid$指令编号，与应答帧的 KEY 相同
 */
public class BPPackAssemblyResponse implements IPackResponse {

    private BPCMD bpcmd;
    private int nid;
    private String hex;

    public BPPackAssemblyResponse(BPCMD bpcmd, int nid, String hex) {
        this.bpcmd = bpcmd;
        this.nid = nid;
        this.hex = hex;
    }

    @Override
    public int nid() {
        return nid;
    }

    @Override
    public int command() {
        return bpcmd.getNo();
    }

    @Override
    public byte[] HEX() {
        return ByteUtils.fromHexString(hex);
    }

    public BPCMD getBpcmd() {
        return bpcmd;
    }

    public String getHex() {
        return hex;
    }
}
