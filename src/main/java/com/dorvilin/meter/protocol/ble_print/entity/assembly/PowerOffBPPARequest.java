/*
 * Request with no payload of its own: the constructor passes BPCMD.Power_Off to the base request,
 * and assembly is inherited unchanged.
 */
package com.dorvilin.meter.protocol.ble_print.entity.assembly;

import com.dorvilin.meter.protocol.ble_print.em.BPCMD;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyRequest;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyResponse;

public class PowerOffBPPARequest extends BPPackAssemblyRequest<BPPackAssemblyResponse> {
    public PowerOffBPPARequest() {
        super(BPCMD.Power_Off);
    }
}
