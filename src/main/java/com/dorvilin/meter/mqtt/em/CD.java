/*
 * Maps the four communication types between an integer code, a two-character bit string and a
 * description. Lookups work in either direction and return null when nothing matches.
 */
package com.dorvilin.meter.mqtt.em;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 *  通信类型
 */
public enum CD {
    MODULE(0,"00","模块命令"),
    CMD(1,"01", "命令\u00a0CMD"),
    DATA(2, "10", "服务器数据流"),
    API(3, "11", "API数据流");
    private Integer val;
    private String bit;
    private String description;
    private CD(Integer val,String bit, String description){
        this.val=val;
        this.bit = bit;
        this.description=description;
    }
    /**
     * Scans values() in declaration order, so val(2) returns DATA, while null or 4 returns null.
     */
    public static CD val(Integer val){
        if(Objects.nonNull(val)){
            for(CD cd:CD.values()){
                if(val.equals(cd.getVal())){
                    return cd;
                }
            }
        }
        return null;
    }
    /**
     * Matching is exact, so bit("10") gives DATA, while " 10" or a blank string gives null.
     */
    public static CD bit(String bit){
        if(StringUtils.isNotBlank(bit)){
            for(CD cd:CD.values()){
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
