/*
 * Parses a plain handshake reply into the two offsets S1 and S2.
 */
package com.dorvilin.meter.seal.cmd;

import com.dorvilin.meter.seal.entity.SealResponse;
import com.dorvilin.meter.utils.ByteUtils;

/**
 * 握手应答 (明文): 命令码 + S1 + S2
 */
public class HandShakeResponse extends SealResponse {

    private int offset1;
    private int offset2;

    @Override
    protected void inner_execute() {
        // Hex characters 0-1 hold the command code, and 2-3 and 4-5 hold S1 and S2; for example,
        // "010A1F" gives 10 and 31.
        offset1 = ByteUtils.hex2Ten(source_inner.substring(2, 4));
        offset2 = ByteUtils.hex2Ten(source_inner.substring(4, 6));
    }

    public int offset1() {
        return offset1;
    }

    public int offset2() {
        return offset2;
    }
}
