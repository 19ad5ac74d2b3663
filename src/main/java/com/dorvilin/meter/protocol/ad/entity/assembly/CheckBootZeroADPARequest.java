/*
 * Request bound to ADCMD.Set_Boot_Zero; only the constructor is defined, so building the packet is
 * left entirely to ADPackAssemblyRequest.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 检查开机是否过零
 */
public class CheckBootZeroADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public CheckBootZeroADPARequest() {
        super(ADCMD.Set_Boot_Zero);
    }
}
