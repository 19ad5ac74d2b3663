/*
 * Converts between text and uppercase hex at two digits per character.
 */
package com.dorvilin.common.utils;

/**
 * ASCII 与 hex 互转 (每个字符一个字节)
 */
public class ASCIIUtils {

    public static String convertStringToHex(String str) {
        StringBuilder hex = new StringBuilder();
        for (char c : str.toCharArray()) {
            // Only the low byte of each char is kept, so characters above 255 lose their high
            // byte; for example, "A1" gives "4131".
            hex.append(String.format("%02X", c & 0xFF));
        }
        return hex.toString();
    }

    public static String convertHexToString(String hex) {
        StringBuilder str = new StringBuilder();
        // A trailing odd digit is ignored, so "414" gives "A"; a pair that is not hex throws
        // NumberFormatException.
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            str.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return str.toString();
    }
}
