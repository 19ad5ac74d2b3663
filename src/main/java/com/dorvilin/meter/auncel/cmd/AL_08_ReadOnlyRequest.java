/*
 * Builds the AES request for read-only device data; the body holds only command 08 and needs no
 * setter calls.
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
 * 读取只读信息 (制造商, 款式, 序列号, 固件号)
 */
public class AL_08_ReadOnlyRequest extends AuncelRequest<AL_08_ReadOnlyRequest, AL_08_ReadOnlyResponse> {

    public AL_08_ReadOnlyRequest() {
        super(new ALMack().setEncrypt(Encrypt.AES_Encrypt).setAck(ACK.Request).setConfirm(Confirm.WAIT).setCpt(CPT.Color_Acl));
    }

    @Override
    protected void inner_execute() throws MeterException {
        // 命令码 + 随机填充至 15 字节 + CRC
        source_inner.append("08");
        // Starting from an empty source_inner, 1 command byte leaves 14 random bytes before the
        // CRC.
        source_inner.append(RandomUtils.getRandomHex(15 - source_inner.length() / 2)).append(inner_crc());
    }
}
