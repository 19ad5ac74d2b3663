/*
 * Builds the restart request for ADCMD.Restart, whose content is a fixed hex string.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 重启
 */
public class RestartADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {

    /**
     * Appended verbatim by assembly, so a value given to setRestart must be set before assembly
     * runs and must already be hex text.
     */
    private String restart = "AA55A55A";

    public RestartADPARequest() {
        super(ADCMD.Restart);
    }

    @Override
    public void assembly() throws MeterException {
        this.inner.append(restart);
    }

    public String getRestart() {
        return restart;
    }

    public void setRestart(String restart) {
        this.restart = restart;
    }
}
