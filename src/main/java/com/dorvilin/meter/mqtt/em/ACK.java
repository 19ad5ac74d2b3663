/*
 * Maps the one-bit request/response flag of the frame mark to a constant. isRequest is what
 * payload dispatch uses to choose request or response classes.
 */
package com.dorvilin.meter.mqtt.em;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 *  请求/应答标记 (标记位中占 1 bit)
 *  bit 取值为选择: 0 请求, 1 应答 (与 wifi 应答时 setAck(true) 一致)
 */
public enum ACK {
    Request(0, "0", "请求"),
    Response(1, "1", "应答");
    private Integer val;
    private String bit;
    private String description;
    private ACK(Integer val, String bit, String description){
        this.val = val;
        this.bit = bit;
        this.description = description;
    }
    /**
     * Matches "0" or "1" exactly; null, blank or any other string gives null. For example, "1"
     * gives Response.
     */
    public static ACK bit(String bit){
        if(StringUtils.isNotBlank(bit)){
            for(ACK ack:ACK.values()){
                if(bit.equals(ack.getBit())){
                    return ack;
                }
            }
        }
        return null;
    }
    public boolean isRequest() {
        return this == Request;
    }
    public Integer getVal() {
        return val;
    }

    public String getBit() {
        return bit;
    }

    public String getDescription() {
        return description;
    }
}
