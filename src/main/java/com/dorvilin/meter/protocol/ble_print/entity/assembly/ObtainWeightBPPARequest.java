/*
 * Request with no payload of its own: the constructor passes BPCMD.Obtain_Weight_Master to the
 * base request, and assembly is inherited unchanged.
 */
package com.dorvilin.meter.protocol.ble_print.entity.assembly;

import com.dorvilin.meter.protocol.ble_print.em.BPCMD;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyRequest;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyResponse;

public class ObtainWeightBPPARequest extends BPPackAssemblyRequest<BPPackAssemblyResponse> {
    public ObtainWeightBPPARequest() {
        super(BPCMD.Obtain_Weight_Master);
    }
}
