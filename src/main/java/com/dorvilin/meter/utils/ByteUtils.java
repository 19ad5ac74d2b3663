package com.dorvilin.meter.utils;

import com.dorvilin.common.utils.ASCIIUtils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.spongycastle.util.encoders.Hex;

/**
 * 字节 / hex / 二进制 转换工具 (hex 输出为大写)
 */
public class ByteUtils {

    /**
     * 设备时间起点: 2000-01-01 00:00:00 本地时间 (与 DateUtils.getDefaultTime 一致)
     */
    private static final LocalDateTime START_TIME = LocalDateTime.of(2000, 1, 1, 0, 0, 0);

    public static String toHexString(byte[] bytes) {
        return Hex.toHexString(bytes).toUpperCase();
    }

    public static String bytes2HexString(byte[] bytes) {
        return toHexString(bytes);
    }

    public static String toHexAscii(byte[] bytes) {
        return toHexString(bytes);
    }

    public static byte[] fromHexString(String hex) {
        return Hex.decode(hex);
    }

    public static byte[] fromHexAscii(String hex) {
        return fromHexString(hex);
    }

    /**
     * 2 位起, 偶数位, 大写; 如 15 -> "0F"
     */
    public static String int2Hex(int value) {
        String hex = Integer.toHexString(value).toUpperCase();
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    /**
     * 大端, 左补 0 到 width 位; 超出时原样返回; 如 (18, 4) -> "0012"
     */
    public static String int2Hex(int value, int width) {
        return StringUtils.leftPad(Integer.toHexString(value).toUpperCase(), width, '0');
    }

    public static String ten2Hex(int value, int width) {
        return int2Hex(value, width);
    }

    /**
     * 小端 (同 wifi 协议), 固定 width 个 hex 字符 (超出时取低位)
     */
    public static String int2HexWithPush(int value, int width) {
        return completeBytes(Integer.toHexString(value), width);
    }

    /**
     * 二进制, 左补 0 到 bits 位; 如 (5, 6) -> "000101"
     */
    public static String ten2two(int value, int bits) {
        return StringUtils.leftPad(Integer.toBinaryString(value), bits, '0');
    }

    /**
     * 大端 hex -> int; 8 位时按 32 位补码
     */
    public static int hex2Ten(String hex) {
        return (int) Long.parseLong(hex, 16);
    }

    /**
     * hex -> 二进制 (每字符 4 位), 左补 0 到 bytes * 8 位
     */
    public static String hex2Bin(String hex, int bytes) {
        StringBuilder bin = new StringBuilder();
        for (char c : hex.toCharArray()) {
            bin.append(StringUtils.leftPad(Integer.toBinaryString(Character.digit(c, 16)), 4, '0'));
        }
        return StringUtils.leftPad(bin.toString(), bytes * 8, '0');
    }

    /**
     * 字节 -> 位码, 如 "4F" -> "01001111"
     */
    public static String formatMark(String hex) {
        return hex2Bin(hex, (hex.length() + 1) / 2);
    }

    /**
     * 每字节一个字符; 奇数位先左补 0 (如 "a" -> "\n")
     */
    public static String hex2Ascii(String hex) {
        return ASCIIUtils.convertHexToString(hex.length() % 2 == 0 ? hex : "0" + hex);
    }

    public static String ascii2Hex(String ascii) {
        return ASCIIUtils.convertStringToHex(ascii);
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    public static int[] byteMerger(int[] first, int[] second) {
        int[] merged = new int[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * 固定 chars 个 hex 字符 (左补 0, 超出时取低位), 再按字节倒序 (小端); 如 ("12c", 8) -> "2C010000"。
     * 小端与 wifi/打印机协议读取端 (CommandRequest.number, convert) 一致
     */
    public static String completeBytes(String hex, int chars) {
        String fixed = hex.length() > chars ? hex.substring(hex.length() - chars) : StringUtils.leftPad(hex, chars, '0');
        return convert(fixed).toUpperCase();
    }

    /**
     * 数值按 bytes 个字节小端输出, 如 (384, 2) -> "8001"
     */
    public static String completeBytes(Integer value, int bytes) {
        return completeBytes(Integer.toHexString(value), bytes * 2);
    }

    /**
     * AES 块填充: 补 01 02 .. n 到 16 字节整数倍 (已对齐不补), 与 MQTT 解包的填充检查同形
     */
    public static String appendFill(String hex) {
        int fill = (16 - (hex.length() / 2) % 16) % 16;
        StringBuilder builder = new StringBuilder(hex);
        for (int i = 1; i <= fill; i++) {
            builder.append(int2Hex(i));
        }
        return builder.toString();
    }

    /**
     * 左补 0 到 width 位; 超出时原样返回
     */
    public static String appendFill(String hex, int width) {
        return StringUtils.leftPad(hex, width, '0');
    }

    /**
     * hex 按字节倒序 (大小端互换), 如 "012C" -> "2C01"; 奇数位先左补 0
     */
    public static String convert(String hex) {
        String even = hex.length() % 2 == 0 ? hex : "0" + hex;
        StringBuilder builder = new StringBuilder();
        for (int i = even.length(); i > 0; i -= 2) {
            builder.append(even, i - 2, i);
        }
        return builder.toString();
    }

    /**
     * 同 convert, 用于 Integer/Long.toHexString 的结果 (可能奇数位)
     */
    public static String convertHex(String hex) {
        return convert(hex);
    }

    /**
     * 4 字节小端 Unix 秒 -> Date; "_nr" 为不倒序 (大端) 版本
     */
    public static Date convertTime(String hex) {
        return convertTime_nr(convert(hex));
    }

    /**
     * 4 字节大端 Unix 秒 -> Date
     */
    public static Date convertTime_nr(String hex) {
        return new Date(Long.parseLong(hex, 16) * 1000);
    }

    /**
     * 4 字节大端 IEEE-754 单精度 -> BigDecimal (toSPF 的逆)
     */
    public static BigDecimal convertBigDecimal(String hex) {
        return new BigDecimal(Float.toString(Float.intBitsToFloat(hex2Ten(hex))));
    }

    /**
     * IEEE-754 单精度位码
     */
    public static int toSPF(BigDecimal value) {
        return Float.floatToIntBits(value.floatValue());
    }

    /**
     * 按字节对齐查找, 返回字符下标, 无则 -1 (忽略大小写)
     */
    public static int indexOf(String hex, String byteHex) {
        for (int i = 0; i + byteHex.length() <= hex.length(); i += 2) {
            if (hex.regionMatches(true, i, byteHex, 0, byteHex.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 在 index 处插入 insert, 如 ("101", 2, ".") -> "10.1"; 长度不足时原样返回
     */
    public static String inserE(String source, int index, String insert) {
        if (source.length() < index) {
            return source;
        }
        return new StringBuilder(source).insert(index, insert).toString();
    }

    public static byte[] reverse(byte[] bytes) {
        byte[] reversed = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            reversed[i] = bytes[bytes.length - 1 - i];
        }
        return reversed;
    }

    public static LocalDateTime getStartTime() {
        return START_TIME;
    }
}
