/*
 * Parses the full-scale reply from the first ten hex characters of content: a 24-bit capacity, a
 * decimal-place count and a division index, each read as unsigned.
 */
package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * 满量程：量程 3B | 小数位 1B | 分度值序号 1B，如 00 3A 98 03 01 = 15000，3 位小数，分度序号 1
 */
public class ObtainFullScaleADPDResponse extends ADPackDisassemblyResponse {

    private int scale;
    private int floa;
    private Division division;

    @Override
    public ObtainFullScaleADPDResponse disassembly() throws MeterException {
        // Content that is null or shorter than ten characters makes substring throw; that error
        // and any bad hex digit are both logged and turned into the full-scale parse error.
        try {
            scale = Integer.parseInt(content.substring(0, 6), 16);
            floa = Integer.parseInt(content.substring(6, 8), 16);
            // The index is stored raw, and its range is not checked here.
            division = new Division(Integer.parseInt(content.substring(8, 10), 16));
            return this;
        } catch (Exception e) {
            JLog.error("ObtainFullScaleADPDResponse EXP:{}", e.getMessage(), e);
            throw new MeterException(MeterStateEnum.AD_满量程读取解析失败);
        }
    }

    public int getScale() {
        return scale;
    }

    public int getFloa() {
        return floa;
    }

    public Division getDivision() {
        return division;
    }

    /**
     * 分度值序号 0..10
     */
    public static class Division {
        private final int division;

        public Division(int division) {
            this.division = division;
        }

        public int getDivision() {
            return division;
        }
    }
}
