/*
 * Packs the stable count and the zero count into the AD request payload, stable first and then
 * zero, as two fixed-width big-endian fields. Both values default to 0 until their setters are
 * called.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;
import com.dorvilin.meter.utils.ByteUtils;

/**
 * 下发稳定内码数与跟零内码数，各 3 字节大端（同 SetInternalCodeZero）
 */
public class CheckStableAndSetZeroCodeADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {

    private int stable;
    private int zero;

    public CheckStableAndSetZeroCodeADPARequest() {
        super(ADCMD.Check_Stable_And_Set_Zero_Code);
    }

    @Override
    public void assembly() throws MeterException {
        // Masking keeps only the low 24 bits, so an out-of-range value wraps instead of widening
        // the field: -1 becomes 0xFFFFFF, and 0x1000005 becomes 5.
        inner.append(ByteUtils.int2Hex(stable & 0xFFFFFF, 6)).append(ByteUtils.int2Hex(zero & 0xFFFFFF, 6));
    }

    public int getStable() {
        return stable;
    }

    public void setStable(int stable) {
        this.stable = stable;
    }

    public int getZero() {
        return zero;
    }

    public void setZero(int zero) {
        this.zero = zero;
    }
}
