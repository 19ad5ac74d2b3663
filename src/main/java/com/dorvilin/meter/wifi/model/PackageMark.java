/*
 * Packs and unpacks the one-byte package mark. The first constructor builds it from flags, a
 * CommandType and the body length, the byte constructor splits a received mark into the same
 * fields, and bulidMark turns the fields back into two hex characters. confirm and cd are kept as
 * two-character bit strings and go into the byte as they are.
 */
package com.dorvilin.meter.wifi.model;

import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.wifi.constant.CommandType;

/**
 * 包标记, 1 个字节。位的次序 (高位在前):
 * ack 1 位 | 加密 1 位 | confirm 2 位 | cd 2 位 (CommandType) | 长度字段字节数 2 位
 */
public class PackageMark {

    private boolean ack;

    private boolean encrypt;

    private String confirm;

    private String cd;

    private int lenBytes;

    /**
     * @param dataLen 数据体字节数, 由此得出长度字段的字节数 (0 为流式, 无长度)
     */
    public PackageMark(boolean ack, boolean encrypt, String confirm, CommandType type, int dataLen) {
        this.ack = ack;
        this.encrypt = encrypt;
        this.confirm = confirm;
        this.cd = type.getCd();
        // lenBytes is the number of bytes in the minimal hex of the length. For example, 200 is
        // "C8" and gives 1, while 999999 is "0F423F" and gives 3.
        this.lenBytes = dataLen <= 0 ? 0 : ByteUtils.int2Hex(dataLen).length() / 2;
    }

    public PackageMark(byte mark) {
        // Masking makes the signed byte unsigned. For example, 0x8E (-114) becomes "10001110",
        // which gives ack true, encrypt false, confirm "00", cd "11" and lenBytes 2.
        String bits = ByteUtils.ten2two(mark & 0xFF, 8);
        ack = bits.charAt(0) == '1';
        encrypt = bits.charAt(1) == '1';
        confirm = bits.substring(2, 4);
        cd = bits.substring(4, 6);
        lenBytes = Integer.parseInt(bits.substring(6, 8), 2);
    }

    /**
     * 2 个 hex 字符
     */
    public String bulidMark() {
        // This is the reverse of the byte constructor. For example, ack true, encrypt false,
        // confirm "00", cd "11" and lenBytes 2 join into "10001110", which gives "8E".
        String bits = (ack ? "1" : "0") + (encrypt ? "1" : "0") + confirm + cd + ByteUtils.ten2two(lenBytes, 2);
        return ByteUtils.int2Hex(Integer.parseInt(bits, 2), 2);
    }

    public int getLenBytes() {
        return lenBytes;
    }

    public void setLenBytes(int lenBytes) {
        this.lenBytes = lenBytes;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setAck(boolean ack) {
        this.ack = ack;
    }

    public String getCd() {
        return cd;
    }
}
