/*
 * Request carrying SealCommand2.结束通讯 with no payload of its own; its reply type is
 * BreakLinkResponse.
 */
package com.dorvilin.meter.seal2.cmd;

import com.dorvilin.meter.seal2.em.SealCommand2;
import com.dorvilin.meter.seal2.entity.SealRequest2;

public class BreakLinkRequest extends SealRequest2<BreakLinkRequest,BreakLinkResponse> {

    public BreakLinkRequest() {
        super(SealCommand2.结束通讯);
    }

}
