/*
 * Decodes a weight reply. The status byte is always read into four flags, and the two signed
 * 24-bit codes are read only when the frame length is 8. For any other length both codes keep
 * their default of 0.
 */
package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * 重量帧。数据首字节为状态位，之后按发送模式的格式；仅 LEN 8（滤波重量内码+零位内码）解析内码。
 * 布局：状态 1B | 滤波内码 3B | 零位内码 3B，内码为有符号 24 位大端；
 * 状态位 0x01 稳定、0x02 开机零点未完成、0x04 AD 异常、0x08 特权。
 */
public class ObtainWeightADPDResponse extends ADPackDisassemblyResponse {

    private int waveCode;
    private int zeroCode;
    private boolean s_stb;
    private boolean s_on;
    private boolean s_adc;
    private boolean s_privilege;

    @Override
    public ObtainWeightADPDResponse disassembly() throws MeterException {
        try {
            // Each flag is one bit of this byte, so a status of 0x05 means stable with an AD
            // fault, and 0x00 leaves all four flags false.
            int status = Integer.parseInt(content.substring(0, 2), 16);
            s_stb = (status & 0x01) != 0;
            s_on = (status & 0x02) != 0;
            s_adc = (status & 0x04) != 0;
            s_privilege = (status & 0x08) != 0;
            // This needs fourteen hex characters; a shorter content with length 8 throws inside
            // substring and ends up as the weight-parse error.
            if (length == 8) {
                // 左移再算术右移，得到 24 位有符号值
                waveCode = (Integer.parseInt(content.substring(2, 8), 16) << 8) >> 8;
                zeroCode = (Integer.parseInt(content.substring(8, 14), 16) << 8) >> 8;
            }
            return this;
        } catch (Exception e) {
            JLog.error("ObtainWeightADPDResponse EXP:{}", e.getMessage(), e);
            throw new MeterException(MeterStateEnum.AD_读取重量解析失败);
        }
    }

    public int getWaveCode() {
        return waveCode;
    }

    public int getZeroCode() {
        return zeroCode;
    }

    public boolean isS_stb() {
        return s_stb;
    }

    public boolean isS_on() {
        return s_on;
    }

    public boolean isS_adc() {
        return s_adc;
    }

    public boolean isS_privilege() {
        return s_privilege;
    }
}
