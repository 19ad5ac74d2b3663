/*
 * Reads files and streams into byte arrays or UTF-8 text, and writes UTF-8 text over a file. The
 * byte readers print any IOException and return null, so callers must check for null;
 * fileContentsToHex turns that null into an empty string. The text readers instead wrap a failure
 * in a MeterException with the stream-read-error state, and the writer only prints its failure.
 */
package com.dorvilin.meter.utils;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件工具 (文本读写用 UTF-8)
 */
public class FileUtils {

    /**
     * 读取失败返回 null
     */
    public static byte[] fileToBytes(File file) {
        // Opening the file can throw FileNotFoundException, which is caught here and gives null.
        // The try-with-resources block closes the file because inputStreamToBytes leaves its
        // stream open.
        try (InputStream in = new FileInputStream(file)) {
            return inputStreamToBytes(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读到流末尾 (不关闭流); 读取失败返回 null
     */
    public static byte[] inputStreamToBytes(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 only at the end of the stream, so chunks of up to 4096 bytes are
            // copied until then. On a stream that has not ended, this call blocks.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 文件内容 -> 大写 hex; null 为 ""
     */
    public static String fileContentsToHex(byte[] contents) {
        return contents == null ? "" : ByteUtils.toHexString(contents);
    }

    /**
     * 升级前的固件处理: 原样返回
     */
    public static byte[] upgradeBytes(byte[] bytes) {
        return bytes;
    }

    /**
     * 读取整个文件文本
     */
    public static String reader(File file) throws MeterException {
        try {
            // Files.readAllBytes keeps every line ending as it is in the file, unlike readerLine.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new MeterException(e, MeterStateEnum.流读取错误);
        }
    }

    /**
     * 按行读取, 以 \n 连接
     */
    public static String readerLine(File file) throws MeterException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine strips \n, \r\n or \r, and one \n is added back. CRLF files therefore come
            // back with LF only, a non-empty file always ends with \n, and an empty file gives "".
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            return builder.toString();
        } catch (IOException e) {
            throw new MeterException(e, MeterStateEnum.流读取错误);
        }
    }

    /**
     * 写入 (覆盖) 文本; 失败只打印
     */
    public static void writer(String content, File file) {
        // FileOutputStream truncates an existing file before writing. A null content throws
        // NullPointerException, which this catch does not handle.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
