/*
 * Holds one numeric helper that counts the decimal places a value needs.
 */
package com.dorvilin.meter.utils;

import java.math.BigDecimal;

/**
 * 协议数值工具
 */
public class AgreementUtils {

    /**
     * 小数位数, 如 1.5 -> 1, 2.0 -> 0
     */
    public static int checkIsDoublePointTwo(Double value) {
        // Scale is negative for values like 100.0, which strips to 1E+2, so it is clamped to 0.
        return Math.max(BigDecimal.valueOf(value).stripTrailingZeros().scale(), 0);
    }
}
