/*
 * Reply carrying the UID; parsing keeps source_inner from character 6 onward, skipping the first
 * three bytes of hex.
 */
package com.dorvilin.meter.seal2.cmd;

import com.dorvilin.meter.seal2.entity.SealResponse2;

public class ObtainUIDResponse extends SealResponse2 {

    private String uid;

    @Override
    protected void inner_execute() {
        uid = source_inner.substring(6);
    }

    public String getUid() {
        return uid;
    }
}
