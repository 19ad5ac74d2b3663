/*
 * Request for ADCMD.Obtain_Internal_Code with no content of its own; ADPackAssemblyRequest
 * assembles the packet from the command alone.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取内码
 */
public class ObtainInternalCodeADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainInternalCodeADPARequest() {
        super(ADCMD.Obtain_Internal_Code);
    }
}
