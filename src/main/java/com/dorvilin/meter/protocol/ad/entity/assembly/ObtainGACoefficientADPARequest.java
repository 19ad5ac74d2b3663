/*
 * Request for ADCMD.Obtain_GA_Coefficient; it defines only the constructor, so the packet comes
 * wholly from ADPackAssemblyRequest for this command.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取GA系数
 */
public class ObtainGACoefficientADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainGACoefficientADPARequest() {
        super(ADCMD.Obtain_GA_Coefficient);
    }
}
