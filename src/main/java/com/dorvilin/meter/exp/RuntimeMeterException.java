/*
 * Unchecked counterpart of MeterException, with the same MeterStateEnum field and JSON getMessage,
 * but extends RuntimeException so callers need not declare or catch it.
 */
package com.dorvilin.meter.exp;

import com.alibaba.fastjson.JSON;

/**
 * 基础异常
 */
public class RuntimeMeterException extends RuntimeException{
    private final MeterStateEnum meterState;

    public RuntimeMeterException(MeterStateEnum state){
        this.meterState = state;
    }
    public RuntimeMeterException(Throwable cause, MeterStateEnum state) {
        super(cause);
        this.meterState = state;
    }

    @Override
    public String getMessage() {
        return JSON.toJSONString(meterState);
    }

    public MeterStateEnum getMeterState() {
        return meterState;
    }
}
