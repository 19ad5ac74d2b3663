/*
 * Parses the memory read reply into a one-byte address and its data. Any failure, such as content
 * shorter than 18 chars, is logged and rethrown as MeterException AD_读取内码解析失败.
 */
package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * 内存读取 响应
 */
@Deprecated
public class MemoryReadADPAResponse extends ADPackDisassemblyResponse{
    private int addr;//地址
    private String data;//内容

    @Override
    public MemoryReadADPAResponse disassembly() throws MeterException {
        try{
            this.addr = Integer.parseInt(content.substring(0,2),16);//地址
            // The data is the 16 hex chars after the address, 8 bytes; a first pair of "0A" gives
            // an addr of 10.
            this.data = content.substring(2,18);//内容
            return this;
        }catch (Exception e){
            JLog.error("MemoryReadADPAResponse EXP:{}",e.getMessage(),e);
            throw new MeterException(MeterStateEnum.AD_读取内码解析失败);
        }
    }

    public int getAddr() {
        return addr;
    }

    public String getData() {
        return data;
    }
}
