/*
 * Parses a decoded seal reply by reading the hex byte after the command code through
 * ByteUtils.hex2Ten; resetSuccess is true only when that value is 1.
 */
package com.dorvilin.meter.seal.cmd;

import com.dorvilin.meter.seal.entity.SealResponse;
import com.dorvilin.meter.utils.ByteUtils;

public class BLEResetResponse extends SealResponse {

    private int result;

    @Override
    protected void inner_execute() {
        result = ByteUtils.hex2Ten(source_inner.substring(2, 4));
    }

    public boolean resetSuccess() {
        return result == 1;
    }

    public int getResult() {
        return result;
    }
}
