/*
 * Builds the AES request that stores a tare; setTare supplies the int written as eight hex
 * characters after command 0D.
 */
package com.dorvilin.meter.auncel.cmd;

import com.dorvilin.common.utils.RandomUtils;
import com.dorvilin.meter.auncel.em.CPT;
import com.dorvilin.meter.auncel.entity.ALMack;
import com.dorvilin.meter.auncel.entity.AuncelRequest;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.mqtt.em.ACK;
import com.dorvilin.meter.mqtt.em.Confirm;
import com.dorvilin.meter.mqtt.em.Encrypt;
import com.dorvilin.meter.utils.ByteUtils;

/**
 * 设置皮重
 */
public class AL_0D_SetTareRequest extends AuncelRequest<AL_0D_SetTareRequest, AL_0D_SetTareResponse> {

    private int tare;

    public AL_0D_SetTareRequest() {
        super(new ALMack().setEncrypt(Encrypt.AES_Encrypt).setAck(ACK.Request).setConfirm(Confirm.WAIT).setCpt(CPT.Color_Acl));
    }

    @Override
    protected void inner_execute() throws MeterException {
        // 命令码 + tare (4 字节, 选择) + 随机填充至 15 字节 + CRC
        source_inner.append("0D").append(ByteUtils.ten2Hex(tare, 8));
        // 1 + 4 = 5 bytes leave 10 random bytes before the CRC, assuming source_inner starts
        // empty.
        source_inner.append(RandomUtils.getRandomHex(15 - source_inner.length() / 2)).append(inner_crc());
    }

    public int getTare() {
        return tare;
    }

    public AL_0D_SetTareRequest setTare(int tare) {
        this.tare = tare;
        return this;
    }
}
