package com.dorvilin.meter.utils;

/**
 * 校验工具
 */
public class CrcUtils {

    /**
     * 字节和的低字节, 2 位 hex; 如 "0012814E535259373130374A203E15" -> "6B"
     */
    public static String crc(String hex) {
        int sum = 0;
        for (int i = 0; i + 2 <= hex.length(); i += 2) {
            sum += Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return ByteUtils.int2Hex(sum & 0xFF);
    }

    /**
     * 16 位 CRC: CRC-16/MODBUS (多项式 0xA001 反射, 初值 0xFFFF)
     */
    public static int crc(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    /**
     * 1 字节校验, 2 位 hex: 0xFF - (字节和 & 0xFF), 同 SealUtils.verify
     */
    public static String crc_0xff(String hex) {
        return ByteUtils.int2Hex(0xFF - ByteUtils.hex2Ten(crc(hex)));
    }
}
