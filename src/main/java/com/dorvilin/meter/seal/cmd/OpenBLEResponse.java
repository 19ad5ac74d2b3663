/*
 * Reads the hex byte after the command code of a decoded reply through ByteUtils.hex2Ten; 1 means
 * openSuccess, 3 means actionSuccess, and any other value means neither.
 */
package com.dorvilin.meter.seal.cmd;

import com.dorvilin.meter.seal.entity.SealResponse;
import com.dorvilin.meter.utils.ByteUtils;

public class OpenBLEResponse extends SealResponse {

    private int result;

    @Override
    protected void inner_execute() {
        result = ByteUtils.hex2Ten(source_inner.substring(2, 4));
    }

    public boolean openSuccess() {
        return result == 1;
    }

    public boolean actionSuccess() {
        return result == 3;
    }

    public int getResult() {
        return result;
    }
}
