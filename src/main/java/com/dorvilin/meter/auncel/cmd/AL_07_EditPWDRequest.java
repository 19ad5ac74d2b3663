/*
 * Builds the password-change command with the same AES request mark as login; setId, setOldPwd and
 * setNewPwd provide the values that inner_execute packs, each password as ASCII hex right-padded
 * with zero bytes.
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

import org.apache.commons.lang3.StringUtils;

/**
 * 修改密码
 */
public class AL_07_EditPWDRequest extends AuncelRequest<AL_07_EditPWDRequest, AL_07_EditPWDResponse> {

    private int id;
    private String oldPwd;
    private String newPwd;

    public AL_07_EditPWDRequest() {
        super(new ALMack().setEncrypt(Encrypt.AES_Encrypt).setAck(ACK.Request).setConfirm(Confirm.WAIT).setCpt(CPT.Color_Acl));
    }

    @Override
    protected void inner_execute() throws MeterException {
        // 命令码 + id + 旧密码 + 新密码 (各 6 字节 ASCII 补 00, 选择) + 随机填充至 15 字节 + CRC
        source_inner.append("07").append(ByteUtils.ten2Hex(id, 2))
                .append(StringUtils.rightPad(ByteUtils.ascii2Hex(oldPwd), 12, '0'))
                .append(StringUtils.rightPad(ByteUtils.ascii2Hex(newPwd), 12, '0'));
        // 1 + 1 + 6 + 6 = 14 bytes leave one random byte, so one extra password character leaves
        // no filler and two or more make the count negative, which new byte[] in getRandomHex
        // rejects with NegativeArraySizeException.
        source_inner.append(RandomUtils.getRandomHex(15 - source_inner.length() / 2)).append(inner_crc());
    }

    public int getId() {
        return id;
    }

    public AL_07_EditPWDRequest setId(int id) {
        this.id = id;
        return this;
    }

    public AL_07_EditPWDRequest setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
        return this;
    }

    public AL_07_EditPWDRequest setNewPwd(String newPwd) {
        this.newPwd = newPwd;
        return this;
    }
}
