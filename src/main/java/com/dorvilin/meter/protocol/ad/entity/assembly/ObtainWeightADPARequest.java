/*
 * Request for ADCMD.Obtain_Weight with no content of its own; ADPackAssemblyRequest assembles the
 * packet from the command alone.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取当前重量
 */
public class ObtainWeightADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainWeightADPARequest() {
        super(ADCMD.Obtain_Weight);
    }
}
