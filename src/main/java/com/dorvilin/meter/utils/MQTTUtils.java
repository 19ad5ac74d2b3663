package com.dorvilin.meter.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * MQTT 位码工具 (二进制串高位在前)
 */
public class MQTTUtils {

    /**
     * hex -> 二进制, 每字符 4 位; 如 "6E" -> "01101110"
     */
    public static String hex2Bit(String hex) {
        return ByteUtils.hex2Bin(hex, 0);
    }

    public static int bit2Int(String bit) {
        return Integer.parseInt(bit, 2);
    }

    public static int hex2Int(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * 二进制, 左补 0 到 width 位
     */
    public static String int2Bit(int value, int width) {
        return ByteUtils.ten2two(value, width);
    }

    /**
     * 二进制, 左补 0 到偶数位 (同 WifiCmdUtils 的长度位), 如 1 -> "01"
     */
    public static String int2Bit(int value) {
        String bit = Integer.toBinaryString(value);
        return bit.length() % 2 == 0 ? bit : "0" + bit;
    }

    /**
     * 二进制 -> hex, 左补 0 到整字节, 大写; 如 "01101110" -> "6E"
     */
    public static String bit2Hex(String bit) {
        String bytes = StringUtils.leftPad(bit, (bit.length() + 7) / 8 * 8, '0');
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length(); i += 8) {
            hex.append(ByteUtils.int2Hex(Integer.parseInt(bytes.substring(i, i + 8), 2)));
        }
        return hex.toString();
    }
}
