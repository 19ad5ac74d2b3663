/*
 * Reads the board's version text from the reply and derives the board type from it through
 * WeighingBoard.version. Any failure in either step surfaces as one version-parse error.
 */
package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.em.WeighingBoard;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * 版本号（ASCII），主板类型由版本前缀得出
 */
public class ObtainVersionADPDResponse extends ADPackDisassemblyResponse {

    private String version;
    private WeighingBoard board;

    @Override
    public ObtainVersionADPDResponse disassembly() throws MeterException {
        try {
            // Trimming takes off surrounding whitespace before the board lookup and before the
            // value is stored.
            version = strVal().trim();
            // An exception thrown by this lookup is caught below, so it reports as a version-parse
            // failure and not as its own error.
            board = WeighingBoard.version(version);
            return this;
        } catch (Exception e) {
            JLog.error("ObtainVersionADPDResponse EXP:{}", e.getMessage(), e);
            throw new MeterException(MeterStateEnum.AD_版本号读取解析失败);
        }
    }

    public String getVersion() {
        return version;
    }

    public WeighingBoard getBoard() {
        return board;
    }
}
