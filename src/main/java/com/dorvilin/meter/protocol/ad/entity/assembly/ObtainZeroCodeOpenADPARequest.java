/*
 * Request for ADCMD.Obtain_Zero_Code_Open; it overrides no assembly step, so its packet is
 * whatever ADPackAssemblyRequest builds for that command.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取开机置零码数
 */
public class ObtainZeroCodeOpenADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainZeroCodeOpenADPARequest() {
        super(ADCMD.Obtain_Zero_Code_Open);
    }
}
