/*
 * Subtype of MeterException that forwards state and optional cause unchanged, letting callers
 * catch it separately.
 */
package com.dorvilin.meter.exp;

/**
 * 仪表警告
 */
public class MeterWarningException extends MeterException {
    public MeterWarningException(MeterStateEnum state) {
        super(state);
    }
    public MeterWarningException(Throwable cause,MeterStateEnum state) {
        super(cause,state);
    }
}
