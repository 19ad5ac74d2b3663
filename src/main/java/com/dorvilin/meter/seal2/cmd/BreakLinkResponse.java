/*
 * Reply to BreakLinkRequest; parsing sets result to true without reading any payload, so any
 * parsed reply counts as success.
 */
package com.dorvilin.meter.seal2.cmd;

import com.dorvilin.meter.seal2.entity.SealResponse2;

public class BreakLinkResponse extends SealResponse2 {

    private boolean result;

    @Override
    protected void inner_execute() {
        result = true;
    }

    public boolean isResult() {
        return result;
    }

}
