/*
 * Request for ADCMD.Obtain_Full_Scale with no content of its own; ADPackAssemblyRequest assembles
 * the packet from the command alone.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取当前满度
 */
public class ObtainFullScaleADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainFullScaleADPARequest() {
        super(ADCMD.Obtain_Full_Scale);
    }
}
