/*
 * Builds the logout frame: the constructor fixes the header settings, and inner_execute writes the
 * body into source_inner, ending with the value from inner_crc().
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

public class AL_06_LogoutRequest extends AuncelRequest<AL_06_LogoutRequest, AL_06_LogoutResponse> {

    private int id;

    public AL_06_LogoutRequest() {
        // Every logout request carries the same header: AES encryption, a request ACK and a WAIT
        // confirm.
        super(new ALMack().setEncrypt(Encrypt.AES_Encrypt).setAck(ACK.Request).setConfirm(Confirm.WAIT).setCpt(CPT.Color_Acl));

    }

    /**
     * The appends run left to right, so inner_crc() is called only after the fixed bytes and the
     * random filler are already in the buffer.
     */
    @Override
    protected void inner_execute() throws MeterException {
        // 命令码 + id + 固定字节 + 5 位随机填充 + CRC
        source_inner.append("06").append(ByteUtils.ten2Hex(id,2))
                    .append("0706050403020100").append(ByteUtils.ascii2Hex(RandomUtils.getRandomStringByLength(5))).append(inner_crc());
    }

    public int getId() {
        return id;
    }

    /**
     * Returns this so the id can be chained after the constructor; an id that is never set stays
     * 0.
     */
    public AL_06_LogoutRequest setId(int id) {
        this.id = id;
        return this;
    }
}
