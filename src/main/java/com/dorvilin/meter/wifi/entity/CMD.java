/*
 * Holds an nid and a StringBuffer; the no-arg form starts with an empty buffer, while the other
 * constructor and setSb keep the caller's buffer itself, so both sides share it.
 */
package com.dorvilin.meter.wifi.entity;

/**
 * @Description: Wifi 协议基类
 */
public class CMD{

    private String nid;

    private StringBuffer sb = new StringBuffer();

    public CMD() {
    }

    public CMD(String nid, StringBuffer sb) {
        this.nid = nid;
        this.sb = sb;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public StringBuffer getSb() {
        return sb;
    }

    public void setSb(StringBuffer sb) {
        this.sb = sb;
    }
}
