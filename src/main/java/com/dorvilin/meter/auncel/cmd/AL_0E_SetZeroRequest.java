/*
 * Builds the AES request that zeroes the scale; the body is command 0E alone, so no setters are
 * needed.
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

/**
 * 置零
 */
public class AL_0E_SetZeroRequest extends AuncelRequest<AL_0E_SetZeroRequest, AL_0E_SetZeroResponse> {

    public AL_0E_SetZeroRequest() {
        super(new ALMack().setEncrypt(Encrypt.AES_Encrypt).setAck(ACK.Request).setConfirm(Confirm.WAIT).setCpt(CPT.Color_Acl));
    }

    @Override
    protected void inner_execute() throws MeterException {
        // 命令码 + 随机填充至 15 字节 + CRC
        source_inner.append("0E");
        // One command byte leaves 14 random bytes when source_inner starts empty, then the CRC.
        source_inner.append(RandomUtils.getRandomHex(15 - source_inner.length() / 2)).append(inner_crc());
    }
}
