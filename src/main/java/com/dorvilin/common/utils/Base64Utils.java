/*
 * Turns Base64-wrapped gzip data back into UTF-8 text.
 */
package com.dorvilin.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

/**
 * Base64 工具
 */
public class Base64Utils {

    /**
     * Base64 (MIME, 允许换行) 解码后 gunzip, 按 UTF-8 得到文本
     */
    public static String ungzipString(String base64) {
        // Null and empty input come back unchanged instead of raising an error.
        if (null == base64 || base64.isEmpty()) {
            return base64;
        }
        // Bad Base64 throws IllegalArgumentException from the decoder itself, before any gunzip
        // starts.
        byte[] zipped = Base64.getMimeDecoder().decode(base64);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int n;
            // Copies in chunks of up to 1024 bytes until read reports the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Corrupt gzip data also comes out as IllegalArgumentException, the same type as bad
            // Base64.
            throw new IllegalArgumentException(e);
        }
    }
}
