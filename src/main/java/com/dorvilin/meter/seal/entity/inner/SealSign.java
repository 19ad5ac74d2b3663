package com.dorvilin.meter.seal.entity.inner;

import com.dorvilin.meter.seal.em.SealACK;
import com.dorvilin.meter.seal.em.SealCMD;
import com.dorvilin.meter.seal.utils.SealUtils;
import com.dorvilin.meter.utils.ByteUtils;

/**
 * 包标记 (1 字节), 高位在前: cmd 1 bit | ack 1 bit | 编码内容字节数 6 bit
 */
public class SealSign {

    private SealCMD cmd;
    private SealACK ack;
    private int length;// 编码内容字节数
    private String binary;// 标记, 2 个 hex 字符

    public SealSign(SealCMD cmd, SealACK ack) {
        this.cmd = cmd;
        this.ack = ack;
    }

    public SealSign(String hex) {
        this.binary = hex;
        String bin = ByteUtils.formatMark(hex);
        this.cmd = SealCMD.cmd(bin.charAt(0));
        this.ack = SealACK.ack(bin.charAt(1));
        this.length = Integer.parseInt(bin.substring(2), 2);
    }

    public SealSign appendLength(String cryption) {
        this.length = cryption.length() / 2;
        return this;
    }

    public SealSign sign() {
        String bin = cmd.getCmd() + "" + ack.getAck() + SealUtils.length(length);
        this.binary = ByteUtils.int2Hex(Integer.parseInt(bin, 2));
        return this;
    }

    /**
     * Hex chars of the encoded data.
     */
    public int inner_length() {
        return length * 2;
    }

    /**
     * Hex chars of the whole frame: 02, sign, data, verify, 03.
     */
    public int length() {
        return inner_length() + 8;
    }

    public SealCMD getCmd() {
        return cmd;
    }

    public SealACK getAck() {
        return ack;
    }

    public String getBinary() {
        return binary;
    }
}
