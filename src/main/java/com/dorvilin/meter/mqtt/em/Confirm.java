/*
 * Maps the four confirmation kinds, two for sending and two for replies, between an integer code,
 * a two-character bit string and a description. Both lookups return null on no match.
 */
package com.dorvilin.meter.mqtt.em;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 *  服务器响应确认
 */
public enum Confirm {
    NWAIT(0,"00","发送不期待确认"),
    WAIT(1,"01", "发送并期待确认"),
    SUCCESS(2, "10", "应答：成功"),
    FAIL(3, "11", "应答：失败");
    private Integer val;
    private String bit;
    private String description;
    private Confirm(Integer val,String bit, String description){
        this.val=val;
        this.bit = bit;
        this.description=description;
    }
    /**
     * Example: val(3) returns FAIL, while null or any value outside 0 to 3 returns null.
     */
    public static Confirm val(Integer val){
        if(Objects.nonNull(val)){
            for(Confirm cd:Confirm.values()){
                if(val.equals(cd.getVal())){
                    return cd;
                }
            }
        }
        return null;
    }
    /**
     * Uses an exact string match, so bit("01") returns WAIT, while null, blank or unlisted strings
     * return null.
     */
    public static Confirm bit(String bit){
        if(StringUtils.isNotBlank(bit)){
            for(Confirm cd:Confirm.values()){
                if(bit.equals(cd.getBit())){
                    return cd;
                }
            }
        }
        return null;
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
