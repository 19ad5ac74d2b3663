/*
 * Maps two-character codes to weighing-mode constants, each with a Chinese description. The first
 * digit picks the group (0 plain, 1 with tare, 2 with gross) and the second picks the send mode, 0
 * through 5, with the same order in every group. weighingMode resolves a raw code back to its
 * constant.
 */
package com.dorvilin.meter.protocol.ad.em;

import org.apache.commons.lang3.StringUtils;

/**
 * 称重模式枚举
 */
public enum WeighingMode {

    /***************** 不带皮重 **************************/
    Continuous("00","连续发送模式"),
    /**
     * 稳定发送模式
     */
    Stable("01","稳定发送模式"),
    /**
     * 单次回零发送模式
     */
    Signle_Rzero("02","单次回零发送模式"),
    /**
     * 单次稳定发送模式
     */
    Signle_Stable("03","单次稳定发送模式"),
    /**
     * 按键发送模式
     */
    Button_Send("04","按键发送模式"),
    Answer("05","应答模式"),

    /***************** 带皮重 **************************/
    Tare_Continuous("10","连续发送模式 带皮重"),
    /**
     * 稳定发送模式
     */
    Tare_Stable("11","稳定发送模式 带皮重"),
    /**
     * 单次回零发送模式
     */
    Tare_Signle_Rzero("12","单次回零发送模式 带皮重"),
    /**
     * 单次稳定发送模式
     */
    Tare_Signle_Stable("13","单次稳定发送模式 带皮重"),
    /**
     * 按键发送模式
     */
    Tare_Button_Send("14","按键发送模式 带皮重"),
    Tare_Answer("15","应答模式 带皮重"),

    /***************** 带毛重 **************************/
    Gross_Continuous("20","连续发送模式 带毛重"),
    /**
     * 稳定发送模式
     */
    Gross_Stable("21","稳定发送模式 带毛重"),
    /**
     * 单次回零发送模式
     */
    Gross_Signle_Rzero("22","单次回零发送模式 带毛重"),
    /**
     * 单次稳定发送模式
     */
    Gross_Signle_Stable("23","单次稳定发送模式 带毛重"),
    /**
     * 按键发送模式
     */
    Gross_Button_Send("24","按键发送模式 带毛重"),
    Gross_Answer("25","应答模式 带毛重");



    private String val;
    private String description;

    WeighingMode(String val, String description) {
        this.val = val;
        this.description = description;
    }

    public String getVal() {
        return val;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the constant whose code equals val exactly, scanning values() in declaration order.
     * A code is neither padded nor trimmed, so "1" or " 01" yields null, as does any unknown code.
     */
    public static WeighingMode weighingMode(String val){
        // Null, empty and whitespace-only input return null before the scan, so callers must
        // null-check the result in every case.
        if(StringUtils.isBlank(val))
            return null;
        for(WeighingMode weighingMode : values())
            if(val.equals(weighingMode.getVal()))
                return weighingMode;
        return null;
    }

    @Override
    public String toString() {
        return "WeighingMode{" +
                "val='" + val + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
