/*
 * Request for ADCMD.Set_Temperature_Zero; it defines only the constructor, so the packet comes
 * wholly from ADPackAssemblyRequest for this command.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 校准温度零点
 */
public class SetTemperatureZeroADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public SetTemperatureZeroADPARequest() {
        super(ADCMD.Set_Temperature_Zero);
    }
}
