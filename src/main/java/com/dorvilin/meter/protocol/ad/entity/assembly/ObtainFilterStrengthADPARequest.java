/*
 * Request for ADCMD.Obtain_Filter_Strength; it overrides no assembly step, so its packet is
 * whatever ADPackAssemblyRequest builds for that command.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取当前滤波强度
 */
public class ObtainFilterStrengthADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainFilterStrengthADPARequest() {
        super(ADCMD.Obtain_Filter_Strength);
    }
}
