/*
 * Parses a flash write reply. The first 4 hex chars give the address for Flash.addr, and the
 * result is P only when an entry is found and its getLength() matches the length field.
 */
package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.ad.em.ADResult;
import com.dorvilin.meter.protocol.ad.em.Flash;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;
import com.dorvilin.meter.utils.ByteUtils;

/**
 * @Description Flash写入响应包
 */
public class FlashWriteADPAResponse extends ADPackDisassemblyResponse {
    private Flash flash; //Flash解析

    @Override
    public FlashWriteADPAResponse disassembly() throws MeterException {
        this.flash = Flash.addr(ByteUtils.hex2Ten(content.substring(0,4)));//地址
        // Unlike the read reply, every char after the address is the length field, doubled to
        // count hex chars.
        int len = Integer.parseInt(content.substring(4),16) * 2;//长度
        this.result = (flash != null && len == flash.getLength()) ? ADResult.P : ADResult.E;
        this.resultHex = result.getSign();//结果
        return this;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }
}
