/*
 * Wraps a packed print-scale stream with its BPCMD, so that command() gives that command's number
 * for the reply-matching key.
 */
package com.dorvilin.meter.protocol.ble_print.entity;

import com.dorvilin.meter.protocol.ble_print.em.BPCMD;
import com.dorvilin.meter.protocol.entity.PackAssemblyResponse;

/**
 * 打包结果：待发送的码流，KEY = nid$指令编号，与应答帧的 KEY 相同
 */
public class BPPackAssemblyResponse extends PackAssemblyResponse {

    private BPCMD bpcmd;

    public BPPackAssemblyResponse(BPCMD bpcmd, int nid, String hex) {
        super(nid, hex);
        this.bpcmd = bpcmd;
    }

    @Override
    public int command() {
        return bpcmd.getNo();
    }

    public BPCMD getBpcmd() {
        return bpcmd;
    }
}
