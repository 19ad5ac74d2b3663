/*
 * Mutable JSON model holding two strings, t2 and unique, which line up with the lunique and t2
 * parameters of MeterDBService.insert; the no-argument constructor leaves both null.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.simple.JSONModel;

/**
 * <pre>功    能：机器初始化密钥 服务器给于密钥信息</pre>
 */
public class LeadInfo extends JSONModel {

    private String t2;
    private String unique;


    public LeadInfo() {
    }

    public LeadInfo(String t2, String unique) {
        this.t2 = t2;
        this.unique = unique;
    }

    public String getT2() {
        return t2;
    }

    public void setT2(String t2) {
        this.t2 = t2;
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }
}
