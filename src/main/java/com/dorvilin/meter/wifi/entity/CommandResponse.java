/*
 * Builds an outgoing payload as a hex string: start creates the buffer, each append converts its
 * value to hex digits and adds them in call order, and over returns the result. start must come
 * first, because responseContent is null until then and appends would throw NullPointerException.
 * Text is encoded with charset, which setEncoding keeps in step with encoding and which is GBK
 * otherwise. The fixed-width appenders pass a count of hex digits to ByteUtils.completeBytes, so 2
 * digits is one byte, 4 two bytes and 8 four bytes.
 */
package com.dorvilin.meter.wifi.entity;

import com.dorvilin.common.utils.ASCIIUtils;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.wifi.model.PackageMark;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description:  WIFI 命令响应实体
 */
public class CommandResponse extends JHObject {

    //包标记
    private PackageMark packageMark;

    /**
     * HTML Device NID（十进制）
     */
    private String nid;


    /**
     * response 内容长度（十进制）
     */
    private int contentLength;

    /**
     * 字符转换时采用的编码
     */
    private String encoding;


    /**
     * encoding 解析的字符集, 未 setEncoding 时同 getEncoding 为 GBK
     */
    private Charset charset = Charset.forName("GBK");

    /**
     * response 内容
     */
    private StringBuffer responseContent;


    /**
     * Calling it again discards whatever was built before.
     */
    public CommandResponse start() {
        responseContent = new StringBuffer();
        return this;
    }
    public String over() {
        return getResponseContent().toString();
    }

    public CommandResponse appendAscii(String s) {
        responseContent.append(ASCIIUtils.convertStringToHex(s));
        return this;
    }
    public CommandResponse appendHex(String s) {
        responseContent.append(s);
        return this;
    }
    /**
     * Text always ends with 00, so blank input writes only "00". It uses charset (GBK until
     * setEncoding).
     */
    public CommandResponse appendText(String s) {
        if (StringUtils.isNotBlank(s)) {
            responseContent.append(ByteUtils.toHexString(s.getBytes(charset)));
        }
        responseContent.append("00");
        return this;
    }
    /**
     * Splits on the platform line separator if present, otherwise on "\n", and ends each line with
     * 0x0B before the final 00; "ab\ncd" gives bytes 61 62 0B 63 64 0B 00. String.split drops
     * trailing empty pieces, so a trailing newline adds no empty line, and text without a break
     * gets no 0x0B.
     */
    public CommandResponse appendTextLine(String s) {
        if (StringUtils.isNotBlank(s)) {
            // 每行以 0x0B 结尾
            if ((s.contains(System.lineSeparator()))) {
                String[] lines = s.split(System.lineSeparator());
                for (String str : lines) {
                    responseContent.append(ByteUtils.toHexString(ByteUtils.byteMerger(str.getBytes(charset),new byte[]{0x0B})));
                }
            } else if (s.contains("\n")) {
                String[] lines = s.split("\\n");
                for (String str : lines) {
                    responseContent.append(ByteUtils.toHexString(ByteUtils.byteMerger(str.getBytes(charset),new byte[]{0x0B})));
                }
            } else {
                responseContent.append(ByteUtils.toHexString(s.getBytes(charset)));
            }
        }
        responseContent.append("00");
        return this;
    }

    /**
     * Like appendText but without the 00 terminator; blank input adds nothing.
     */
    public CommandResponse append(String s) {
        if (StringUtils.isNotBlank(s)) {
            responseContent.append(ByteUtils.toHexString(s.getBytes(charset)));
        }
        return this;
    }
    /**
     * The char's code goes in as one byte; 'A' is written as 41.
     */
    public CommandResponse append(char c) {
        return appendBytes(c,2);
    }
    public CommandResponse append1Bytes(int d) {
        return appendBytes(d,2);
    }
    /**
     * Unlike the fixed-width forms, the width comes from ByteUtils.convertHex on the unpadded hex;
     * Long.toHexString(300) is "12c".
     */
    public CommandResponse append(int d) {
        responseContent.append(ByteUtils.convertHex(Long.toHexString(d)));
        return this;
    }
    public CommandResponse append2Bytes(int d) {
        return appendBytes(d,4);
    }
    public CommandResponse append4Bytes(long d) {
        return appendBytes(d,8);
    }
    public CommandResponse append(BigDecimal d) {
        // The number is first turned into a long by ByteUtils.toSPF, then written as 8 hex digits.
        responseContent.append(ByteUtils.completeBytes(Long.toHexString(ByteUtils.toSPF(d)), 8));
        return this;
    }

    public CommandResponse append(short s) {
        return appendBytes(s,4);
    }

    public CommandResponse append(Date date) {
        return append(date,null);
    }

    /**
     * A null timeZone becomes 8. The value is the seconds from ByteUtils.getStartTime to date,
     * read as a local time in the system default zone, with both sides converted at the same
     * offset, then written as 8 hex digits.
     */
    public CommandResponse append(Date date,Integer timeZone) {
        if (Objects.isNull(timeZone)){
            timeZone = 8;
        }
        LocalDateTime start = ByteUtils.getStartTime();
        LocalDateTime cur = LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
        long seconds = cur.toEpochSecond(ZoneOffset.ofHours(timeZone)) - start.toEpochSecond(ZoneOffset.ofHours(timeZone));
        String hexData = ByteUtils.completeBytes(Long.toHexString(seconds), 8);
        responseContent.append(hexData);
        return this;
    }

    private CommandResponse appendBytes(long data, int length) {
        String hexData = ByteUtils.completeBytes(Long.toHexString(data), length);
        responseContent.append(hexData);
        return this;
    }

    public PackageMark getPackageMark() {
        return packageMark;
    }

    public void setPackageMark(PackageMark packageMark) {
        this.packageMark = packageMark;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public String getEncoding() {
        // Blank or unset encoding reads as GBK, matching the charset default.
        return StringUtils.isNotBlank(encoding)?encoding:"GBK";
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
        // An illegal or unsupported name makes Charset.forName throw after encoding has already
        // been assigned.
        this.charset = StringUtils.isNotBlank(encoding)? Charset.forName(encoding):Charset.forName("GBK");
    }

    public StringBuffer getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(StringBuffer responseContent) {
        this.responseContent = responseContent;
    }
}
