/*
 * Request for ADCMD.Obtain_Temperature; it overrides no assembly step, so its packet is whatever
 * ADPackAssemblyRequest builds for that command.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取传感器的当前温度
 */
public class ObtainTemperatureADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainTemperatureADPARequest() {
        super(ADCMD.Obtain_Temperature);
    }
}
