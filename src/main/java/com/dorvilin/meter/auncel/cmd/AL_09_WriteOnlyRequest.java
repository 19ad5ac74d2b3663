/*
 * Builds the AES request that writes one write-only parameter; setPara supplies the int that
 * inner_execute writes as eight hex characters after command 09.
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
 * 写入只写参数
 */
public class AL_09_WriteOnlyRequest extends AuncelRequest<AL_09_WriteOnlyRequest, AL_09_WriteOnlyResponse> {

    private int para;

    public AL_09_WriteOnlyRequest() {
        super(new ALMack().setEncrypt(Encrypt.AES_Encrypt).setAck(ACK.Request).setConfirm(Confirm.WAIT).setCpt(CPT.Color_Acl));
    }

    @Override
    protected void inner_execute() throws MeterException {
        // 命令码 + para (4 字节, 选择) + 随机填充至 15 字节 + CRC
        source_inner.append("09").append(ByteUtils.ten2Hex(para, 8));
        // 1 command byte plus 4 parameter bytes leave 15 - 5 = 10 random bytes, assuming
        // source_inner starts empty.
        source_inner.append(RandomUtils.getRandomHex(15 - source_inner.length() / 2)).append(inner_crc());
    }

    public int getPara() {
        return para;
    }

    public AL_09_WriteOnlyRequest setPara(int para) {
        this.para = para;
        return this;
    }
}
