/*
 * Reports a seal's state for JSON output. The setters return this, so a status can be built in one
 * chained expression such as new SealLeadStatus().setStatus(true).setId(id).
 */
package com.dorvilin.meter.model.device;

import com.dorvilin.meter.model.base.JSONMeter;

/**
 * 铅封状态: status true 为完好, content 为铅封返回状态, id 为铅封编号。
 */
public class SealLeadStatus implements JSONMeter {

    /**
     * Stays false, meaning not intact, until setStatus is called.
     */
    private boolean status;
    private String content;
    private String id;

    public boolean isStatus() {
        return status;
    }

    public SealLeadStatus setStatus(boolean status) {
        this.status = status;
        return this;
    }

    public String getContent() {
        return content;
    }

    public SealLeadStatus setContent(String content) {
        this.content = content;
        return this;
    }

    public String getId() {
        return id;
    }

    public SealLeadStatus setId(String id) {
        this.id = id;
        return this;
    }
}
