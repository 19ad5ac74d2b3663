/*
 * Request for ADCMD.Obtain_AD_Code with no content of its own; ADPackAssemblyRequest assembles the
 * packet from the command alone.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取AD码
 */
public class ObtainADCodeADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainADCodeADPARequest() {
        super(ADCMD.Obtain_AD_Code);
    }
}
