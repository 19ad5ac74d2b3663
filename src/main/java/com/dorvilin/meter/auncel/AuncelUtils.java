package com.dorvilin.meter.auncel;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.utils.AesHexUtils;
import com.dorvilin.meter.utils.ByteUtils;

/**
 * 天平通讯工具: 日志格式, 帧号, AES
 */
public class AuncelUtils {

    /**
     * 十六进制按字节加空格, 用于日志: "A5010203" -> "A5 01 02 03"
     */
    public static String hexPrint(String hex) {
        if (hex == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(hex, i, Math.min(i + 2, hex.length()));
        }
        return builder.toString();
    }

    private static Integer nid;

    /**
     * 帧号: 首次随机, 之后加一, 在 0..255 内循环 (帧中只占 1 字节)
     */
    public static synchronized int nid() {
        nid = nid == null ? (int) (Math.random() * 256) : (nid + 1) % 256;
        return nid;
    }

    /**
     * AES 加密; 密钥 = 种子码 (hex)。同 AesHexUtils: ECB, 不填充, 调用方已补齐 16 字节。
     */
    public static String encrypt(String hex, String seed) throws MeterException {
        return ByteUtils.toHexString(AesHexUtils.encrypt(ByteUtils.fromHexString(hex), seed));
    }

    public static String decrypt(String hex, String seed) throws MeterException {
        return AesHexUtils.decrypt(hex, seed);
    }
}
