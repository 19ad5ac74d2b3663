/*
 * Second handshake request: command 01, three random bytes and the seed given to setSeed,
 * unencrypted and without CRC.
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
 * 握手第二步, 回传第一步取得的种子码确认; 明文发送。
 */
public class Handle2Request extends AuncelRequest<Handle2Request, Handle2Response> {

    private String seed;

    public Handle2Request() {
        super(new ALMack().setEncrypt(Encrypt.No_Encrypt).setAck(ACK.Request).setConfirm(Confirm.WAIT));
    }

    @Override
    protected void inner_execute() throws MeterException {
        // 命令码 + 3 字节随机 + 种子码 (16 字节), 共 20 字节
        source_inner.append("01").append(RandomUtils.getRandomHex(3)).append(seed);
    }

    /**
     * The type code is not fixed in the constructor here; call this before the mark is assembled,
     * or the cpt bits stay 0000.
     */
    public Handle2Request setCpt(CPT cpt) {
        alMack.setCpt(cpt);
        return this;
    }

    public String getSeed() {
        return seed;
    }

    /**
     * The seed is appended unchecked, so its length alone decides the body length.
     */
    public Handle2Request setSeed(String seed) {
        this.seed = seed;
        return this;
    }
}
