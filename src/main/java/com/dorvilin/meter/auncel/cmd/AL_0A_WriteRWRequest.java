/*
 * Builds the AES request that writes the read-write parameter later read back by 0F; setBapPara
 * supplies the int written as eight hex characters after command 0A.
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
 * 写入读写参数 (BAP全局参数, 与 0F 读取对应)
 */
public class AL_0A_WriteRWRequest extends AuncelRequest<AL_0A_WriteRWRequest, AL_0A_WriteRWResponse> {

    private int bapPara;

    public AL_0A_WriteRWRequest() {
        super(new ALMack().setEncrypt(Encrypt.AES_Encrypt).setAck(ACK.Request).setConfirm(Confirm.WAIT).setCpt(CPT.Color_Acl));
    }

    @Override
    protected void inner_execute() throws MeterException {
        // 命令码 + bapPara (4 字节, 选择) + 随机填充至 15 字节 + CRC
        source_inner.append("0A").append(ByteUtils.ten2Hex(bapPara, 8));
        // With 5 bytes already written, 10 random bytes follow, then the CRC from inner_crc.
        source_inner.append(RandomUtils.getRandomHex(15 - source_inner.length() / 2)).append(inner_crc());
    }

    public int getBapPara() {
        return bapPara;
    }

    public AL_0A_WriteRWRequest setBapPara(int bapPara) {
        this.bapPara = bapPara;
        return this;
    }
}
