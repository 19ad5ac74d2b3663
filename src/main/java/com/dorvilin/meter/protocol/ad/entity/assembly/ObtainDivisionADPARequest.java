/*
 * Request for ADCMD.Obtain_Division with no content of its own; ADPackAssemblyRequest assembles
 * the packet from the command alone.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取当前的检量精度
 */
public class ObtainDivisionADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainDivisionADPARequest() {
        super(ADCMD.Obtain_Division);
    }
}
