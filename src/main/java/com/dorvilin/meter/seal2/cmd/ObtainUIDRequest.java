/*
 * Request carrying SealCommand2.UID读取 with no payload of its own; its reply type is
 * ObtainUIDResponse.
 */
package com.dorvilin.meter.seal2.cmd;

import com.dorvilin.meter.seal2.em.SealCommand2;
import com.dorvilin.meter.seal2.entity.SealRequest2;

public class ObtainUIDRequest extends SealRequest2<ObtainUIDRequest, ObtainUIDResponse> {
    public ObtainUIDRequest() {
        super(SealCommand2.UID读取);
    }
}
