/*
 * Request with no payload of its own: the constructor passes BPCMD.Set_Peeled_Zero to the base
 * request, and assembly is inherited unchanged.
 */
package com.dorvilin.meter.protocol.ble_print.entity.assembly;

import com.dorvilin.meter.protocol.ble_print.em.BPCMD;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyRequest;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyResponse;

public class SetPeeledZeroBPPARequest extends BPPackAssemblyRequest<BPPackAssemblyResponse> {
    public SetPeeledZeroBPPARequest() {
        super(BPCMD.Set_Peeled_Zero);
    }
}
