/*
 * Carries the printer's two status bytes, each as a bit string, set once through the constructor;
 * the empty constructor leaves both null.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.inter.JSONModel;

/**
 * 打印机状态: 两个状态字节的位码 (如 "00000000")
 */
public class PrintState implements JSONModel {
    private String state1;
    private String state2;

    public PrintState() {
    }

    public PrintState(String state1, String state2) {
        this.state1 = state1;
        this.state2 = state2;
    }

    public String getState1() {
        return state1;
    }

    public String getState2() {
        return state2;
    }
}
