/*
 * Masks phone numbers for display.
 */
package com.dorvilin.common.utils;

/**
 * 隐私工具
 */
public class PrivacyUtils {

    /**
     * 手机号脱敏: 保留前 3 位与后 4 位, 中间以 * 代替
     */
    public static String vagueMobile(String mobile) {
        // Null input, or a number shorter than 8 characters, comes back unmasked.
        if (null == mobile || mobile.length() < 8) {
            return mobile;
        }
        StringBuilder builder = new StringBuilder(mobile.substring(0, 3));
        // Example: "12345678901" gives "123****8901".
        for (int i = 3; i < mobile.length() - 4; i++) {
            builder.append('*');
        }
        return builder.append(mobile.substring(mobile.length() - 4)).toString();
    }
}
