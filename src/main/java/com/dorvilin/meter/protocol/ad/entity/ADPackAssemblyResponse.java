package com.dorvilin.meter.protocol.ad.entity;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.entity.IPackResponse;
import com.dorvilin.meter.utils.ByteUtils;

/**
 * 打包结果：待发送的码流，KEY = nid$指令编号，与应答帧的 KEY 相同
 */
public class ADPackAssemblyResponse implements IPackResponse {

    private ADCMD adcmd;
    private int nid;
    private String hex;

    public ADPackAssemblyResponse(ADCMD adcmd, int nid, String hex) {
        this.adcmd = adcmd;
        this.nid = nid;
        this.hex = hex;
    }

    @Override
    public int nid() {
        return nid;
    }

    @Override
    public int command() {
        return adcmd.getNo();
    }

    @Override
    public byte[] HEX() {
        return ByteUtils.fromHexString(hex);
    }

    public ADCMD getAdcmd() {
        return adcmd;
    }

    public String getHex() {
        return hex;
    }
}
