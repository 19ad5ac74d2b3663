/*
 * Builds the request that sets the internal-code zero, sending the zero field as three content
 * bytes.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;
import com.dorvilin.meter.utils.ByteUtils;

/**
 * 设置“内码”零位，3字节HEX值
 */
public class SetInternalCodeZeroADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {

    private int zero;

    public SetInternalCodeZeroADPARequest() {
        super(ADCMD.Set_Internal_Code_Zero);
    }

    @Override
    public void assembly() throws MeterException {
        // Appends the low 24 bits high byte first: zero 0x012345 appends int2Hex(0x01),
        // int2Hex(0x23), int2Hex(0x45). Higher bits are dropped, and -1 sends three 0xFF bytes.
        inner.append(ByteUtils.int2Hex((zero >> 16) & 0xFF)).
                append(ByteUtils.int2Hex((zero >> 8) & 0xFF)).append(ByteUtils.int2Hex(zero & 0xFF));
    }

    public int getZero() {
        return zero;
    }

    public void setZero(int zero) {
        this.zero = zero;
    }
}
