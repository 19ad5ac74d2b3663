/*
 * Pairs a command letter fixed at construction with data that checks may replace through setData.
 */
package com.dorvilin.meter.call.model;

/**
 * 组装中的指令: data 可被校验类改写 (如 I 把皮重转为 hex)
 */
public class Assemble {

    private String cmd;
    private String data;

    public Assemble(String cmd, String data) {
        this.cmd = cmd;
        this.data = data;
    }

    public String getCmd() {
        return cmd;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
