package com.dorvilin.meter.logistics;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 物流秤协议基类: 固定长度的重量帧
 */
public abstract class Agree {

    // 带符号的十进制数
    private static final Pattern NUMBER = Pattern.compile("[-+]?\\d+(\\.\\d+)?");

    private final String name;
    private final int length;
    private final String company;
    // True exactly for the company protocols (3/11/12/19).
    private final boolean custom;
    private final byte[] resp;
    private String weight;

    public Agree(String name, int length) {
        this(name, length, null, false, null);
    }

    public Agree(String name, int length, byte[] resp) {
        this(name, length, null, false, resp);
    }

    public Agree(String name, int length, String company, boolean custom) {
        this(name, length, company, custom, null);
    }

    public Agree(String name, int length, String company, boolean custom, byte[] resp) {
        this.name = name;
        this.length = length;
        this.company = company;
        this.custom = custom;
        this.resp = resp;
    }

    /**
     * Base rule: the frame holds at least length bytes; subclasses add their fixed bytes.
     */
    public boolean check(byte[] resp) {
        return resp != null && resp.length >= length;
    }

    /**
     * 查询指令, 基类为空
     */
    public StringBuffer assembler(String command) {
        return new StringBuffer();
    }

    /**
     * The weight is the first signed decimal number in the
     * first length bytes read as ASCII, e.g. "3.35" from "ST,GS,    3.35kg\r\n". Null when the
     * frame fails check or holds no number.
     */
    public String parse() {
        weight = null;
        if (check(resp)) {
            Matcher matcher = NUMBER.matcher(new String(resp, 0, length, StandardCharsets.ISO_8859_1));
            if (matcher.find()) {
                weight = new BigDecimal(matcher.group()).toPlainString();
            }
        }
        return weight;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public String getCompany() {
        return company;
    }

    public boolean isCustom() {
        return custom;
    }

    public String getWeight() {
        return weight;
    }
}
