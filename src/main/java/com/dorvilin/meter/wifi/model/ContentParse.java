/*
 * Reads fields off the front of a hex string in order. Each parse method removes what it reads
 * from content, so fields must be read in the order they were written. Numbers come back as
 * decimal strings, and text is decoded in the given charset, or GBK when none is given.
 */
package com.dorvilin.meter.wifi.model;

import com.dorvilin.meter.utils.ByteUtils;

import java.nio.charset.Charset;

import org.apache.commons.lang3.StringUtils;

/**
 * 按顺序读取数据体 (hex), 为 ContentAssembler 的逆; 每次读取都向后移动。
 */
public class ContentParse {

    private String content;

    private Charset charset;

    public ContentParse(String content, String charter) {
        this.content = content;
        // 空字符集按 GBK, 同 ContentAssembler
        if (StringUtils.isBlank(charter)) charter = "GBK";
        charset = Charset.forName(charter);
    }

    /**
     * 余下全部按大端数字读出, 返回十进制 (appendHex 的逆)
     */
    public String parseHex() {
        String hex = content;
        content = "";
        // For example, "0F4240" gives "1000000". An empty remainder throws NumberFormatException,
        // and more than 16 hex digits overflow a long.
        return String.valueOf(Long.parseLong(hex, 16));
    }

    /**
     * 读到 00 结束符 (不含), 并跳过结束符; 无结束符时读完余下全部
     */
    public String parseText() {
        // For example, content "4142004344" returns the text of bytes 41 42 and leaves "4344" for
        // the next read.
        int end = ByteUtils.indexOf(content, "00");
        String hex = end < 0 ? content : content.substring(0, end);
        content = end < 0 ? "" : content.substring(end + 2);
        return new String(ByteUtils.fromHexString(hex), charset);
    }

    /**
     * 1 个字节数字, 十进制 (append1Bytes 的逆)
     */
    public String parse1Bytes() {
        return parseBytes(2);
    }

    /**
     * 2 个字节小端数字, 十进制 (append2Bytes 的逆)
     */
    public String parse2Bytes() {
        return parseBytes(4);
    }

    private String parseBytes(int chars) {
        String hex = content.substring(0, chars);
        content = content.substring(chars);
        // The bytes are reversed before parsing, so "3412" gives "4660". A remainder shorter than
        // chars throws StringIndexOutOfBoundsException.
        return String.valueOf(Integer.parseInt(ByteUtils.convert(hex), 16));
    }
}
