/*
 * Lists the receive statuses a reply can carry: success, then CRC, format and field rejections,
 * then a busy scale. Each status has an integer code, a two-character hex code and a description,
 * and lookups accept either code.
 */
package com.dorvilin.meter.mqtt.em;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Rx 状态
 */
public enum RxStatus {
    SUCCESS(0,"00","数据正确"),
    CRC_ERROR(1,"01", "数据CRC校验错误"),
    DATA_STREAM_ILLEGAL(2, "02", "存在不合法流格式"),
    DSORT_ILLEGAL(3, "03", "存在DSort不被接受"),
    DID_ILLEGAL(4, "04", "存在D-ID不被接受"),
    DDATA_ILLEGAL(5, "05", "存在D-Data不被接受"),
    BUSY(6, "06", "秤忙碌中，不接受新指令"),;
    /**
     * The integer code and the hex code carry the same number, 0 to 6, so either lookup reaches
     * the same constant.
     */
    private Integer status;
    private String hex;
    private String description;
    private RxStatus(Integer status,String hex, String description){
        this.status=status;
        this.hex = hex;
        this.description=description;
    }
    /**
     * Matches the integer code: status(5) returns DDATA_ILLEGAL, while null or 7 returns null.
     */
    public static RxStatus status(Integer status){
        if(Objects.nonNull(status)){
            for(RxStatus cd:RxStatus.values()){
                if(status.equals(cd.getStatus())){
                    return cd;
                }
            }
        }
        return null;
    }
    /**
     * Matches the two-character hex exactly, so "06" gives BUSY while "6" gives null; blank input
     * returns null without scanning.
     */
    public static RxStatus status(String status){
        if(StringUtils.isNotBlank(status)){
            for(RxStatus cd:RxStatus.values()){
                if(status.equals(cd.getHex())){
                    return cd;
                }
            }
        }
        return null;
    }

    public Integer getStatus() {
        return status;
    }

    public String getHex() {
        return hex;
    }

    public String getDescription() {
        return description;
    }
}
