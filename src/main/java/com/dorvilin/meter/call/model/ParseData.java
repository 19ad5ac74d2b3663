/*
 * Immutable pair of command letter and converted data, both set only by the constructor.
 */
package com.dorvilin.meter.call.model;

/**
 * 解析结果: 指令字母与按协议转换后的数据
 */
public class ParseData {

    private String cmd;
    private String data;

    public ParseData(String cmd, String data) {
        this.cmd = cmd;
        this.data = data;
    }

    public String getCmd() {
        return cmd;
    }

    public String getData() {
        return data;
    }
}
