/*
 * Wraps a packed AD request stream with the AD command that produced it, so that command() gives
 * that command's number for the reply-matching key while the parent keeps the nid and hex.
 */
package com.dorvilin.meter.protocol.ad.entity;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.entity.PackAssemblyResponse;

/**
 * 打包结果：待发送的码流，KEY = nid$指令编号，与应答帧的 KEY 相同
 */
public class ADPackAssemblyResponse extends PackAssemblyResponse {

    private ADCMD adcmd;

    public ADPackAssemblyResponse(ADCMD adcmd, int nid, String hex) {
        super(nid, hex);
        this.adcmd = adcmd;
    }

    @Override
    public int command() {
        return adcmd.getNo();
    }

    public ADCMD getAdcmd() {
        return adcmd;
    }
}
