/*
 * Request for ADCMD.Set_Peeled_Zero with no content of its own; ADPackAssemblyRequest assembles
 * the packet from the command alone.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 设置当前的重量为去皮零位
 */
public class SetPeeledZeroADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public SetPeeledZeroADPARequest() {
        super(ADCMD.Set_Peeled_Zero);
    }
}
