/*
 * Request for ADCMD.Set_Temperature_Full_Scale; it overrides no assembly step, so its packet is
 * whatever ADPackAssemblyRequest builds for that command.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 校准温度满度
 */
public class SetTemperatureFullScaleADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public SetTemperatureFullScaleADPARequest() {
        super(ADCMD.Set_Temperature_Full_Scale);
    }
}
