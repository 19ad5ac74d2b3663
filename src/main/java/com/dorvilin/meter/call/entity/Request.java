package com.dorvilin.meter.call.entity;

/**
 * 秤重模块指令: cmd 为单个 ASCII 指令字母, data 为 hex 数据 (可空)
 */
public class Request {

    private String cmd;
    private String data;

    public Request(String cmd) {
        this.cmd = cmd;
    }

    public Request(String cmd, String data) {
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
