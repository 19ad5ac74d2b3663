/*
 * Decodes the one-byte frame mark into its flag enums and the width of the length field. The byte
 * is expanded to eight bits and sliced by position, so each lookup receives a string of exactly
 * the width it expects.
 */
package com.dorvilin.meter.mqtt.entity;

import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.mqtt.em.ACK;
import com.dorvilin.meter.mqtt.em.CD;
import com.dorvilin.meter.mqtt.em.Confirm;
import com.dorvilin.meter.mqtt.em.Encrypt;

import org.apache.commons.lang3.StringUtils;

/**
 * 帧标志(1字节). Bits, high bit first:
 * ack 1 | confirm 2 | encrypt 1 (as auncel ALMack) | cd 2 | length-field bytes 2.
 */
public class Mark extends JSONModel {
    private ACK ack ;
    private Encrypt encrypt ;
    private Confirm confirm ;
    private CD cd ;
    // 长度字段的十六进制字符数
    private int len ;

    public Mark() {
    }

    public Mark(String hex) throws MeterException {
        // Requires exactly two characters; null, blank or any other length fails with a mark-parse
        // error.
        if(StringUtils.isBlank(hex) || hex.length() != 2) throw new MeterException(MeterStateEnum.Mark解析失败);
        String bin ;
        try {
            // Non-hex input such as "G1" raises NumberFormatException, which is wrapped into the
            // same error.
            bin = StringUtils.leftPad(Integer.toBinaryString(Integer.parseInt(hex, 16)), 8, '0');
        } catch (NumberFormatException e) {
            throw new MeterException(e, MeterStateEnum.Mark解析失败);
        }
        ack = ACK.bit(bin.substring(0, 1));
        confirm = Confirm.bit(bin.substring(1, 3));
        encrypt = Encrypt.bit(bin.substring(3, 4));
        cd = CD.bit(bin.substring(4, 6));
        // Example: "A3" is 10100011, giving ack "1", confirm "01", encrypt "0", cd "00" and length
        // bits "11". The length field is therefore 3 bytes, or 6 hex characters.
        len = Integer.parseInt(bin.substring(6, 8), 2) * 2 ;
    }

    public int getLen() {
        return len;
    }

    public CD getCd() {
        return cd;
    }

    public Encrypt getEncrypt() {
        return encrypt;
    }

    public Confirm getConfirm() {
        return confirm;
    }

    public ACK getAck() {
        return ack;
    }

    /**
     * Returns this so a mark built by hand can be chained.
     */
    public Mark setAck(ACK ack) {
        this.ack = ack;
        return this ;
    }
}
