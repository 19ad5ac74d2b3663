/*
 * Zero-setting request that only binds Set_Zero through the base constructor and defines no fields
 * or assembly override.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * @Description 置零 请求
 */
public class SetZeroADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public SetZeroADPARequest(){
        super(ADCMD.Set_Zero);
    }
}
