/*
 * Request for ADCMD.Obtain_Version with no content of its own; ADPackAssemblyRequest assembles the
 * packet from the command alone.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取版本号
 */
public class ObtainVersionADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainVersionADPARequest() {
        super(ADCMD.Obtain_Version);
    }
}
