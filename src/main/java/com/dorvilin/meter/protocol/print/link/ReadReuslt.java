/*
 * Wraps one read response string as a JSON model, with a check for whether any reply arrived.
 */
package com.dorvilin.meter.protocol.print.link;

import com.dorvilin.common.model.inter.JSONModel;

/**
 * 读取结果; response 为 null 或空表示尚无应答
 */
public class ReadReuslt implements JSONModel {
    private String response;

    public ReadReuslt() {
    }

    public ReadReuslt(String response) {
        this.response = response;
    }

    public boolean hasResponse() {
        // A whitespace-only string still counts as a response.
        return response != null && !response.isEmpty();
    }

    public String getResponse() {
        return response;
    }
}
