/*
 * Builds the login command: the constructor fixes the mark as an AES-encrypted request that waits
 * for a reply with type Color_Acl, and setId and setPwd supply the values inner_execute writes
 * into the body.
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
 * 登录
 */
public class AL_05_LoginRequest extends AuncelRequest<AL_05_LoginRequest, AL_05_LoginResponse> {

    private int id;
    private String pwd;

    public AL_05_LoginRequest() {
        super(new ALMack().setEncrypt(Encrypt.AES_Encrypt).setAck(ACK.Request).setConfirm(Confirm.WAIT).setCpt(CPT.Color_Acl));
    }

    @Override
    protected void inner_execute() throws MeterException {
        // 命令码 + id + 密码 (ASCII, 6 字节补 00, 选择) + 随机填充至 15 字节 + CRC
        source_inner.append("05").append(ByteUtils.ten2Hex(id, 2)).append(StringUtils.rightPad(ByteUtils.ascii2Hex(pwd), 12, '0'));
        // Filler is 15 minus the bytes already in source_inner (hex length / 2); starting empty, 1
        // + 1 + 6 = 8 bytes leave 7 random bytes. rightPad never truncates, so each password
        // character past six shrinks the filler.
        source_inner.append(RandomUtils.getRandomHex(15 - source_inner.length() / 2)).append(inner_crc());
    }

    public int getId() {
        return id;
    }

    public AL_05_LoginRequest setId(int id) {
        this.id = id;
        return this;
    }

    public AL_05_LoginRequest setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }
}
