/*
 * Request for ADCMD.Obtain_Boot_State; it adds no fields or assembly step, so
 * ADPackAssemblyRequest builds the whole packet.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取开机状态
 */
public class ObtainBootStateADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainBootStateADPARequest() {
        super(ADCMD.Obtain_Boot_State);
    }
}
