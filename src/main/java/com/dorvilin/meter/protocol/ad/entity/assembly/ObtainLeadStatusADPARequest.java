/*
 * Request bound to ADCMD.Lead_Status; it adds no fields or assembly step, so ADPackAssemblyRequest
 * builds the whole packet.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取各引脚状态
 */
public class ObtainLeadStatusADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainLeadStatusADPARequest() {
        super(ADCMD.Lead_Status);
    }
}
