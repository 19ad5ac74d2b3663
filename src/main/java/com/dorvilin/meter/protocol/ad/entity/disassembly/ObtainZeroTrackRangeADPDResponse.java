/*
 * Reads the zero track range reply. disassembly puts the base intVal() into trackRange. Any
 * exception is logged via JLog, then rethrown as MeterException AD_零点跟踪范围读取解析失败, so callers see
 * one error type.
 */
package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * 零点跟踪范围读取响应
 */
public class ObtainZeroTrackRangeADPDResponse extends ADPackDisassemblyResponse {
    private Integer trackRange;

    @Override
    public ObtainZeroTrackRangeADPDResponse disassembly() throws MeterException {
        try{
            trackRange = intVal();
            return this;
        }catch (Exception e){
            JLog.error("ObtainZeroTrackRangeADPDResponse EXP:{}",e.getMessage(),e);
            throw new MeterException(MeterStateEnum.AD_零点跟踪范围读取解析失败);
        }
    }

    public Integer getTrackRange() {
        return trackRange;
    }
}
