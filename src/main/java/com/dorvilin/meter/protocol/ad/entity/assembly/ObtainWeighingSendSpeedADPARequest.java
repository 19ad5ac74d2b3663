/*
 * Request for ADCMD.Obtain_Weighing_Send_Speed; it adds no fields or assembly step, so
 * ADPackAssemblyRequest builds the whole packet for it.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 获取当前的检量发送速度
 */
public class ObtainWeighingSendSpeedADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    public ObtainWeighingSendSpeedADPARequest() {
        super(ADCMD.Obtain_Weighing_Send_Speed);
    }
}
