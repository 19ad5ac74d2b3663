/*
 * Request for ADCMD.Obtain_Zero_Track_Range; it defines only the constructor, so the packet comes
 * wholly from ADPackAssemblyRequest for this command.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取零点跟踪范围
 */
public class ObtainZeroTrackRangeADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainZeroTrackRangeADPARequest() {
        super(ADCMD.Obtain_Zero_Track_Range);
    }
}
