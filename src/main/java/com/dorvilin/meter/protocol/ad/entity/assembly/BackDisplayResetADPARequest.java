/*
 * Request for ADCMD.Back_Display_Reset; it overrides no assembly step, so its packet is whatever
 * ADPackAssemblyRequest builds for that command alone.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 回显重置
 */
public class BackDisplayResetADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {

    public BackDisplayResetADPARequest() {
        super(ADCMD.Back_Display_Reset);
    }
}
