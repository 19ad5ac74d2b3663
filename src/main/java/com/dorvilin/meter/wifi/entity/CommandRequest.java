/*
 * Request-side parser over a byte array: content holds the payload still to be read, and each
 * reader takes bytes from its front and replaces content with the remainder, so calls must follow
 * the field order of the payload. Readers decode little-endian numbers, big-endian characters, hex
 * text and zero-terminated strings, with text decoded through the encoding inherited from
 * CommandResponse. The other fields are holders set by callers.
 */
package com.dorvilin.meter.wifi.entity;

import com.dorvilin.common.utils.ASCIIUtils;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.wifi.constant.CommandType;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Arrays;

/**
 * @Description:  WIFI 命令请求实体
 */
public class CommandRequest extends CommandResponse {

    //整个请求主体 byte
    private byte[] bytes;

    //请求指令有效数据 byte
    private byte[] content;

    //请求指令填充数据 byte
    private byte[] filling;

    //请求指令Crc校验码
    private int crc;

    //Crc校验码的校验结果
    private boolean crcr = true;

    //指令类型标记
    private CommandType type;

    //HTML Service
    private String service;

    public CommandRequest() {
    }

    public CommandRequest(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Returns the first length bytes and drops them from content. A length beyond what remains
     * throws from the second copy, since its start would pass the array end.
     */
    public byte[] lengthData(int length) {
        byte[] bytes = Arrays.copyOfRange(this.content, 0, length);
        this.content = Arrays.copyOfRange(this.content, length, this.content.length);
        return bytes;
    }

    /**
     * Reads four bytes through integer; bytes 10 27 00 00 reverse to 00002710, which is 10000.
     */
    public BigDecimal bigDecimal() {
        return new BigDecimal(integer(4).intValue());
    }

    /**
     * 将byte数组截取的指定长度转换成10进制的数字
     *
     * @param length
     * @return
     */
    public Integer integer(int length) {
        // Reverses the bytes so the last one is most significant, then parses the hex. With four
        // bytes whose top bit is set the value exceeds Integer.MAX_VALUE and parseInt throws
        // NumberFormatException.
        return Integer.parseInt(ByteUtils.toHexString(ByteUtils.reverse(lengthData(length))),16);
    }


    /**
     * 从byte数组中固定长度的原数据
     *
     * @param length
     * @return
     */
    public String lengthField(int length) {
        String value = ByteUtils.toHexAscii(Arrays.copyOfRange(this.content, 0, length));
        this.content = Arrays.copyOfRange(this.content, length, this.content.length);
        return value;
    }

    /**
     * 先将byte数组转化成ASCII字符，再解析出原字符串
     *
     * @param length
     * @return
     */
    public String textField(int length) {
        String value = ASCIIUtils.convertHexToString(ByteUtils.toHexAscii(Arrays.copyOfRange(this.content, 0, length)));
        this.content = Arrays.copyOfRange(this.content, length, this.content.length);
        return value;
    }

    /**
     * 从byte数组中从起始位置到第一个0为止，将字节转ASCII字符解析
     *
     * @return
     */
    public String textField() {
        // The terminating 0 is consumed too, by continuing at index + 1. With no 0 byte index is
        // -1 and copyOfRange throws IllegalArgumentException.
        int index = index(this.content, (byte) 0);
        String value = ASCIIUtils.convertHexToString(ByteUtils.toHexAscii(Arrays.copyOfRange(this.content, 0, index)));
        this.content = Arrays.copyOfRange(this.content, index + 1, this.content.length);
        return value;
    }

    /**
     * 从byte数组中从起始位置到第一个0为止，将字节转有标准指定编码（GBK）的字符解析
     *
     * @return
     */
    public String text() {
        int index = index(this.content, (byte) 0);
        String value;
        try {
            // Decoded with getEncoding, GBK unless set; on an unsupported name the value is
            // "Unknow", but the bytes up to the 0 are still consumed.
            value = new String(Arrays.copyOfRange(this.content, 0, index), super.getEncoding());
        } catch (UnsupportedEncodingException e) {
            System.err.println("商品名字符集解析失败" + e.getMessage());
            value = "Unknow";
        }
        this.content = Arrays.copyOfRange(this.content, index + 1, this.content.length);
        return value;
    }

    /**
     * 匹配byte数组中指定数字字节下标的位置
     *
     * @param data
     * @param b
     * @return
     */
    private int index(byte[] data, byte b) {
        // Linear scan for the first match; -1 when absent.
        for (int i = 0; i < data.length; i++) {
            if (data[i] == b) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 将规定位置小端的byte数组转换成10进制数字
     *
     * @param index
     * @return
     */
    public Long number(int index) {
        // Little-endian like integer but into a Long, so up to 8 bytes fit unless the last byte's
        // top bit is set; bytes 34 12 give hex 1234, which is 4660.
        Long value = Long.valueOf(ByteUtils.toHexString(ByteUtils.reverse(Arrays.copyOfRange(this.content, 0, index))), 16);
        this.content = Arrays.copyOfRange(this.content, index, this.content.length);
        return value;
    }

    /**
     * 将规定位置大端的byte数组转换成字符
     *
     * @param index
     * @return
     */
    public Character character(int index) {
        // No reversal here, so the first byte is most significant: bytes 00 41 give 0x41, 'A'.
        char value = (char) Integer.valueOf(ByteUtils.toHexString(Arrays.copyOfRange(this.content, 0, index)), 16).intValue();
        this.content = Arrays.copyOfRange(this.content, index, this.content.length);
        return value;
    }

    /**
     * 将byte数组转换成16进制的字符串表示
     *
     * @return
     */
    public String contentString() {
        // Shows only what the readers have not yet consumed.
        return ByteUtils.bytes2HexString(this.content);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getFilling() {
        return filling;
    }

    public void setFilling(byte[] filling) {
        this.filling = filling;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public boolean isCrcr() {
        return crcr;
    }

    public void setCrcr(boolean crcr) {
        this.crcr = crcr;
    }

    public CommandType getType() {
        return type;
    }

    public void setType(CommandType type) {
        this.type = type;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
