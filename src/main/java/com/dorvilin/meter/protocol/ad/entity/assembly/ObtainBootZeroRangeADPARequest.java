/*
 * Request for ADCMD.Obtain_Boot_Zero_Range; it defines only the constructor, so the packet comes
 * wholly from ADPackAssemblyRequest for this command.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取开机置零范围
 */
public class ObtainBootZeroRangeADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainBootZeroRangeADPARequest() {
        super(ADCMD.Obtain_Boot_Zero_Range);
    }
}
