/*
 * Splits a received byte buffer into complete plain frames and leaves the bytes after the last
 * complete frame as surplus. The append overloads build the frame fields as fixed-width uppercase
 * hex or as length-prefixed text.
 */
package com.dorvilin.meter.utils;

import com.dorvilin.meter.entity.ProtocolAnalyse;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * 明文帧 02 LEN NID CMD DATA CRC 03 的切帧与字段编码
 */
public class MeterUtils {

    /**
     * 切出完整帧：跳过 02 之前的字节，按 LEN+5 取帧（数据中的 02/03 不影响），末字节非 03 则从下一字节重新找 02；
     * 不完整的尾帧作为 surplus 返回
     */
    public static ProtocolAnalyse analyse(byte[] buffer) {
        ProtocolAnalyse analyse = new ProtocolAnalyse();
        int i = 0;
        while (i < buffer.length) {
            if (buffer[i] != 2) {
                i++;
                continue;
            }
            if (i + 1 >= buffer.length) break;
            // The LEN byte is read unsigned before 5 is added. For example, LEN 0x03 gives a size
            // of 8, so the closing 03 must be at buffer[i + 7].
            int size = (buffer[i + 1] & 0xFF) + 5;
            // A frame that runs past the end stops the scan, and i stays on its 02, so the surplus
            // starts at that 02.
            if (i + size > buffer.length) break;
            if (buffer[i + size - 1] == 3) {
                analyse.getBytes().add(Arrays.copyOfRange(buffer, i, i + size));
                i += size;
            } else {
                // A 02 without a matching 03 is treated as data, and the search resumes at the
                // next byte.
                i++;
            }
        }
        // After a clean run i equals buffer.length and the surplus is empty. A single trailing 02
        // also ends up in the surplus.
        analyse.setSurplus(Arrays.copyOfRange(buffer, Math.min(i, buffer.length), buffer.length));
        return analyse;
    }

    /**
     * 一个字节
     */
    public static String append(int value) {
        return append(value, 2);
    }

    /**
     * 大端 hex，固定 width 个字符（左补 0，超出取低位），如 (3, 4) -> "0003"
     */
    public static String append(int value, int width) {
        // substring keeps only the low width digits. For example, (0x1234, 2) gives "34", and -1
        // with width 2 gives "FF".
        String hex = StringUtils.leftPad(Integer.toHexString(value).toUpperCase(), width, '0');
        return hex.substring(hex.length() - width);
    }

    /**
     * 文本：长度一个字节 + GBK 字节，null 为空文本
     */
    public static String append(String text) {
        // The length prefix is one byte made by append(int), so text longer than 255 bytes keeps
        // only the low byte of its length. For example, 300 bytes gives "2C".
        byte[] bytes = StringUtils.defaultString(text).getBytes(Charset.forName(Constant.DEFAULT_CHARSET));
        return append(bytes.length) + ByteUtils.toHexString(bytes);
    }
}
