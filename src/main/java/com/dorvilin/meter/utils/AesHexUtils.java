/*
 * Encrypts and decrypts with AES, building a fresh Cipher for each call from a hex key. Any
 * failure, from a bad key to unaligned input, becomes a MeterException carrying the matching
 * encrypt or decrypt state. The string overload decodes hex input, decrypts it and re-encodes the
 * result.
 */
package com.dorvilin.meter.utils;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.util.encoders.Hex;

/**
 * AES 加解密: AES/ECB/NoPadding (调用方自行填充到 16 字节整数倍),
 * 密钥为 hex 字符串 (32/48/64 位 = 16/24/32 字节)
 */
public class AesHexUtils {

    /**
     * ECB with no padding handles each 16-byte block on its own, and the input length must already
     * be a multiple of 16 or doFinal throws.
     */
    private static final String TRANSFORMATION = "AES/ECB/NoPadding";

    public static byte[] encrypt(byte[] data, String key) throws MeterException {
        try {
            return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
        } catch (Exception e) {
            throw new MeterException(e, MeterStateEnum.AES加密失败);
        }
    }

    public static byte[] decrypt(byte[] data, String key) throws MeterException {
        try {
            return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
        } catch (Exception e) {
            throw new MeterException(e, MeterStateEnum.AES解密失败);
        }
    }

    /**
     * hex 密文 -> hex 明文 (大写)
     */
    public static String decrypt(String hex, String key) throws MeterException {
        byte[] data;
        try {
            data = ByteUtils.fromHexString(hex);
        } catch (Exception e) {
            throw new MeterException(e, MeterStateEnum.AES解密失败);
        }
        // Failures thrown by the byte-array decrypt already carry the decrypt state, so only the
        // hex parse is wrapped here.
        return ByteUtils.toHexString(decrypt(data, key));
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // A key that is not valid hex, or not 16, 24 or 32 bytes long, makes this throw, and
        // callers report that as an encrypt or decrypt failure.
        cipher.init(mode, new SecretKeySpec(Hex.decode(key), "AES"));
        return cipher;
    }
}
