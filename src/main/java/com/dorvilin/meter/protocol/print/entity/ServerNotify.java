/*
 * Server notification pairing an integer command with a JSON string body, built fluently through
 * build() and the chaining setters. contentToObj parses the body into the requested class with
 * fastjson, so the body is only interpreted when it is read.
 */
package com.dorvilin.meter.protocol.print.entity;

import com.alibaba.fastjson.JSON;
import com.dorvilin.common.model.inter.JSONModel;

/**
 * 服务端打印通知: command 见 PrintGeneralFactory.CLOUD_REPORT.., content 为 JSON
 */
public class ServerNotify implements JSONModel {
    private int command;
    private String content;

    public static ServerNotify build() {
        return new ServerNotify();
    }

    public int getCommand() {
        return command;
    }

    public ServerNotify setCommand(int command) {
        this.command = command;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ServerNotify setContent(String content) {
        this.content = content;
        return this;
    }

    public <T> T contentToObj(Class<T> clazz) {
        return JSON.parseObject(content, clazz);
    }
}
