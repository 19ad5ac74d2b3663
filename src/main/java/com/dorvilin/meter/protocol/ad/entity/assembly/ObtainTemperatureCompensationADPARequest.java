/*
 * Request for ADCMD.Obtain_Temperature_Compensation; it defines only the constructor, so the
 * packet comes wholly from ADPackAssemblyRequest for this command.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取温度补偿
 */
public class ObtainTemperatureCompensationADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainTemperatureCompensationADPARequest() {
        super(ADCMD.Obtain_Temperature_Compensation);
    }
}
