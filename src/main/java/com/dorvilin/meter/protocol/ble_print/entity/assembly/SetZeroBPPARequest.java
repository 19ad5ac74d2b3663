/*
 * Request with no payload of its own: the constructor passes BPCMD.Set_Zero to the base request,
 * and assembly is inherited unchanged.
 */
package com.dorvilin.meter.protocol.ble_print.entity.assembly;

import com.dorvilin.meter.protocol.ble_print.em.BPCMD;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyRequest;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyResponse;

public class SetZeroBPPARequest extends BPPackAssemblyRequest<BPPackAssemblyResponse> {
    public SetZeroBPPARequest() {
        super(BPCMD.Set_Zero);
    }
}
