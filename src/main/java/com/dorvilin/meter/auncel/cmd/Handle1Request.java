/*
 * First handshake request: command 00 and three random bytes, sent unencrypted and, unlike the AES
 * commands, with no CRC appended.
 */
package com.dorvilin.meter.auncel.cmd;

import com.dorvilin.common.utils.RandomUtils;
import com.dorvilin.meter.auncel.entity.ALMack;
import com.dorvilin.meter.auncel.entity.AuncelRequest;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.mqtt.em.ACK;
import com.dorvilin.meter.mqtt.em.Confirm;
import com.dorvilin.meter.mqtt.em.Encrypt;

/**
 * 握手第一步, 取种子码。种子码在两步完成前未知, 故明文发送。
 */
public class Handle1Request extends AuncelRequest<Handle1Request, Handle1Response> {

    public Handle1Request() {
        // cpt is left unset, so its four mark bits are written as 0000.
        super(new ALMack().setEncrypt(Encrypt.No_Encrypt).setAck(ACK.Request).setConfirm(Confirm.WAIT));
    }

    @Override
    protected void inner_execute() throws MeterException {
        // 明文长度须为整字 (4 字节): 命令码 + 3 字节随机
        source_inner.append("00").append(RandomUtils.getRandomHex(3));
    }
}
