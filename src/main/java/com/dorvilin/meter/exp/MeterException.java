/*
 * Checked exception that carries a MeterStateEnum; getMessage returns that state serialized to
 * JSON with fastjson rather than a stored text, and a cause is kept only when given.
 */
package com.dorvilin.meter.exp;

import com.alibaba.fastjson.JSON;

/**
 * 基础异常
 */
public class MeterException extends Exception{
    private final MeterStateEnum meterState;

    public MeterException(MeterStateEnum state){
        this.meterState = state;
    }
    public MeterException(Throwable cause,MeterStateEnum state) {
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
