/*
 * Reads the AD code reply. disassembly stores the base class intVal() in adcode and returns
 * itself. Any exception is logged and rethrown as MeterException AD_AD码解析失败. adcode stays null
 * until disassembly succeeds.
 */
package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * @Description 读取AD码 响应
 */
public class ObtainADCodeADPDResponse extends ADPackDisassemblyResponse{
    private Integer adcode;

    @Override
    public ObtainADCodeADPDResponse disassembly() throws MeterException {
        try{
            adcode = intVal();
            return this;
        }catch (Exception e){
            JLog.error("ObtainADCodeADPDResponse EXP:{}",e.getMessage(),e);
            throw new MeterException(MeterStateEnum.AD_AD码解析失败);
        }
    }

    public Integer getAdcode() {
        return adcode;
    }
}
