/*
 * Subtype of MeterException whose constructors forward the state and optional cause unchanged, so
 * handlers can select it by type.
 */
package com.dorvilin.meter.exp;

/**
 * 热敏打印机相关错误
 */
public class MeterPrintThermalException extends MeterException {
    public MeterPrintThermalException(MeterStateEnum state) {
        super(state);
    }
    public MeterPrintThermalException(Throwable cause,MeterStateEnum state) {
        super(cause,state);
    }
}
