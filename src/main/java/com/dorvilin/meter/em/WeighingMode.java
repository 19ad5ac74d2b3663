/*
 * Lists the two-character mode codes of the weighing device. Each constant is linked to the
 * WeighingType that describes its data format. The first digit of each code equals that format's
 * integer type code: 0 is plain net weight, 1 adds tare, 2 adds gross, 3 is filtered weight plus
 * zero internal code, and 4 is instantaneous internal code. The second digit picks how data is
 * sent: 0 continuous, 1 on stable, 2 once after returning to zero, 3 once on stable, 4 on key
 * press (reserved, not used) and 5 on request.
 */
package com.dorvilin.meter.em;

import org.apache.commons.lang3.StringUtils;

public enum WeighingMode {
    Continuous("00", WeighingType.净重格式, "连续发送模式"),
    Stable("01",WeighingType.净重格式, "稳定发送模式"),
    Signle_Rzero("02",WeighingType.净重格式, "单次回零发送模式"),
    Signle_Stable("03",WeighingType.净重格式, "单次稳定发送模式"),
    Button_Send("04", WeighingType.净重格式, "按键发送模式 (保留不使用)"),
    Answer("05", WeighingType.净重格式, "应答模式"),

    Tare_Continuous("10", WeighingType.净重格式_皮重, "连续发送模式 带皮重"),
    Tare_Stable("11",WeighingType.净重格式_皮重, "稳定发送模式 带皮重"),
    Tare_Signle_Rzero("12",WeighingType.净重格式_皮重, "单次回零发送模式 带皮重"),
    Tare_Signle_Stable("13",WeighingType.净重格式_皮重, "单次稳定发送模式 带皮重"),
    Tare_Button_Send("14", WeighingType.净重格式_皮重, "按键发送模式 带皮重 (保留不使用)"),
    Tare_Answer("15", WeighingType.净重格式_皮重, "应答模式 带皮重"),

    Gross_Continuous("20", WeighingType.净重格式_毛重, "连续发送模式 带毛重"),
    Gross_Stable("21",WeighingType.净重格式_毛重, "稳定发送模式 带毛重"),
    Gross_Signle_Rzero("22",WeighingType.净重格式_毛重, "单次回零发送模式 带毛重"),
    Gross_Signle_Stable("23",WeighingType.净重格式_毛重, "单次稳定发送模式 带毛重"),
    Gross_Button_Send("24", WeighingType.净重格式_毛重, "按键发送模式 带毛重 (保留不使用)"),
    Gross_Answer("25", WeighingType.净重格式_毛重, "应答模式 带毛重"),

    Wave_Internal_Continuous("30", WeighingType.滤波重量内码1零位内码格式, "连续发送模式 滤波重量内码+零位内码"),
    Wave_Internal_Stable("31",WeighingType.滤波重量内码1零位内码格式, "稳定发送模式 滤波重量内码+零位内码"),
    Wave_Internal_Signle_Rzero("32",WeighingType.滤波重量内码1零位内码格式, "单次回零发送模式 滤波重量内码+零位内码"),
    Wave_Internal_Signle_Stable("33",WeighingType.滤波重量内码1零位内码格式, "单次稳定发送模式 滤波重量内码+零位内码"),
    Wave_Internal_Send("34", WeighingType.滤波重量内码1零位内码格式, "按键发送模式 滤波重量内码+零位内码 (保留不使用)"),
    Wave_Internal_Answer("35", WeighingType.滤波重量内码1零位内码格式, "应答模式 滤波重量内码+零位内码"),

    Instant_Internal_Continuous("40", WeighingType.瞬时重量内码格式, "连续发送模式 瞬时重量内码"),
    Instant_Internal_Stable("41",WeighingType.瞬时重量内码格式, "稳定发送模式 瞬时重量内码"),
    Instant_Internal_Signle_Rzero("42",WeighingType.瞬时重量内码格式, "单次回零发送模式 瞬时重量内码"),
    Instant_Internal_Signle_Stable("43",WeighingType.瞬时重量内码格式, "单次稳定发送模式 瞬时重量内码"),
    Instant_Internal_Send("44", WeighingType.瞬时重量内码格式, "按键发送模式 瞬时重量内码 (保留不使用)"),
    Instant_Internal_Answer("45", WeighingType.瞬时重量内码格式, "应答模式 瞬时重量内码");


    /**
     * The two-character code, compared exactly. It keeps its leading zero, so it must stay a
     * String.
     */
    private final String val;
    /**
     * The data format for this mode, which gives its length value.
     */
    private final WeighingType type;
    private final String description;

    WeighingMode(String val, WeighingType type, String description) {
        this.val = val;
        this.type = type;
        this.description = description;
    }

    public String getVal() {
        return val;
    }

    public WeighingType getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Uses an exact string match, so "1" does not find "01". A blank or unknown code returns null.
     * For example, "23" returns Gross_Signle_Stable, whose type 净重格式_毛重 has length 10.
     */
    public static WeighingMode weighingMode(String val) {
        if (StringUtils.isBlank(val)) return null;
        for (WeighingMode weighingMode : WeighingMode.values()) {
            if (val.equals(weighingMode.getVal())) {
                return weighingMode;
            }
        }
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
