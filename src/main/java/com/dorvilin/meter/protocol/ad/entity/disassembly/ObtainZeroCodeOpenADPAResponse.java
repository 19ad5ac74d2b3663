/*
 * Parses the power-on zero reply into a signed 24-bit zero code and a flag byte read from the
 * first eight hex characters.
 */
package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * 开机零点：零点内码 3B（有符号）| 标志 1B（0x02 开机置零完成）
 */
public class ObtainZeroCodeOpenADPAResponse extends ADPackDisassemblyResponse {

    private int zeroCode;
    private int flag;

    @Override
    public ObtainZeroCodeOpenADPAResponse disassembly() throws MeterException {
        try {
            // Sign extension works the same way as for the weight frame, so "800000" reads as
            // -8388608 and "7FFFFF" reads as 8388607.
            zeroCode = (Integer.parseInt(content.substring(0, 6), 16) << 8) >> 8;
            // The whole flag byte is kept, so callers test the 0x02 bit themselves.
            flag = Integer.parseInt(content.substring(6, 8), 16);
            return this;
        } catch (Exception e) {
            JLog.error("ObtainZeroCodeOpenADPAResponse EXP:{}", e.getMessage(), e);
            throw new MeterException(MeterStateEnum.AD_操作结果解析失败);
        }
    }

    public int getZeroCode() {
        return zeroCode;
    }

    public int getFlag() {
        return flag;
    }
}
