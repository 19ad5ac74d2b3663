/*
 * Request for ADCMD.Obtain_MAC with no content of its own; ADPackAssemblyRequest assembles the
 * packet from the command alone.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取MAC地址
 */
public class ObtainMacADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainMacADPARequest() {
        super(ADCMD.Obtain_MAC);
    }
}
