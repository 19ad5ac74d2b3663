/*
 * Packs and unpacks the one-byte frame mark: the setters fill four parts, assembleMark joins their
 * binary codes into eight digits and converts them to hex, and the hex constructor splits
 * formatMark's binary string at the same positions.
 */
package com.dorvilin.meter.auncel.entity;

import com.dorvilin.meter.auncel.em.CPT;
import com.dorvilin.meter.mqtt.em.ACK;
import com.dorvilin.meter.mqtt.em.Confirm;
import com.dorvilin.meter.mqtt.em.Encrypt;
import com.dorvilin.meter.utils.ByteUtils;

/**
 * 帧标记 (1 字节)。位序为选择, 高位在前: ack 1 | confirm 2 | encrypt 1 | cpt 4。
 * 未设置的部分按 0 组包。
 */
public class ALMack {

    private ACK ack;
    private Confirm confirm;
    private Encrypt encrypt;
    private CPT cpt;

    public ALMack() {
    }

    /**
     * Parses a 2-hex-char mark; unknown bit codes leave that part null.
     */
    public ALMack(String hex) {
        // Slots 0, 1-2, 3 and 4-7 must mirror assembleMark's order; a binary string shorter than
        // eight digits makes substring throw.
        String bin = ByteUtils.formatMark(hex);
        this.ack = ACK.bit(bin.substring(0, 1));
        this.confirm = Confirm.bit(bin.substring(1, 3));
        this.encrypt = Encrypt.bit(bin.substring(3, 4));
        this.cpt = CPT.bit(bin.substring(4, 8));
    }

    public String assembleMark() {
        // Each code must fill exactly its slot width (1, 2, 1, 4) or later parts shift; with only
        // cpt set to Color_Acl the digits are 00000001, value 1.
        String bin = (ack == null ? "0" : ack.getBit())
                + (confirm == null ? "00" : confirm.getBit())
                + (encrypt == null ? "0" : encrypt.getBit())
                + (cpt == null ? "0000" : cpt.getBit());
        // parseInt with radix 2 throws NumberFormatException if any code holds a non-binary
        // character.
        return ByteUtils.int2Hex(Integer.parseInt(bin, 2));
    }

    public ALMack setAck(ACK ack) {
        this.ack = ack;
        return this;
    }

    public ALMack setConfirm(Confirm confirm) {
        this.confirm = confirm;
        return this;
    }

    public ALMack setEncrypt(Encrypt encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    public ALMack setCpt(CPT cpt) {
        this.cpt = cpt;
        return this;
    }

    public ACK getAck() {
        return ack;
    }

    public Confirm getConfirm() {
        return confirm;
    }

    public Encrypt getEncrypt() {
        return encrypt;
    }

    public CPT getCpt() {
        return cpt;
    }
}
