/*
 * Produces random padding strings: uppercase hex from one shared SecureRandom, or alphanumeric
 * text from commons-lang, which does not draw on that SecureRandom.
 */
package com.dorvilin.common.utils;

import org.apache.commons.lang3.RandomStringUtils;

import java.security.SecureRandom;

/**
 * 随机工具
 */
public class RandomUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 随机 hex, length 个字节 (2*length 个字符, 大写)
     */
    public static String getRandomHex(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Two uppercase digits per byte, so length 3 gives 6 characters and length 0 gives "".
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    /**
     * 随机字母数字串
     */
    public static String getRandomStringByLength(int length) {
        return RandomStringUtils.randomAlphanumeric(length);
    }
}
