/*
 * Turns the one-letter status in an AD reply into success or failure.
 */
package com.dorvilin.meter.protocol.ad.em;

/**
 * 操作结果：'P' 成功，'E' 失败
 */
public enum ADResult {
    P("P", true),
    E("E", false);

    private final String sign;
    private final boolean result;

    ADResult(String sign, boolean result) {
        this.sign = sign;
        this.result = result;
    }

    public String getSign() {
        return sign;
    }

    public boolean isResult() {
        return result;
    }

    /**
     * 空或未知内容为 E（不返回 null）
     */
    public static ADResult result(String sign) {
        // Input is trimmed first, so " P\r" gives P; anything else, including lowercase "p", gives
        // E.
        if (sign != null) {
            for (ADResult adResult : values()) {
                if (adResult.sign.equals(sign.trim())) {
                    return adResult;
                }
            }
        }
        return E;
    }
}
