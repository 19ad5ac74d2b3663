/*
 * Builds the seal request that sends SealCommand.蓝牙读取状态 as a command packet; SealResponse can
 * create BLEObtainStatusResponse for it from the second type argument.
 */
package com.dorvilin.meter.seal.cmd;

import com.dorvilin.common.utils.RandomUtils;
import com.dorvilin.meter.seal.em.SealACK;
import com.dorvilin.meter.seal.em.SealCMD;
import com.dorvilin.meter.seal.em.SealCommand;
import com.dorvilin.meter.seal.entity.SealRequest;
import com.dorvilin.meter.seal.entity.inner.Offset;
import com.dorvilin.meter.seal.entity.inner.SealSign;

public class BLEObtainStatusRequest extends SealRequest<BLEObtainStatusRequest, BLEObtainStatusResponse> {

    public BLEObtainStatusRequest(Offset offset) {
        super(offset, SealCommand.蓝牙读取状态, new SealSign(SealCMD.命令包, SealACK.命令包));
    }

    @Override
    protected void inner_execute() {
        // The body after the command code is RandomUtils.getRandomHex(7), so each execute gives
        // different bytes.
        source_inner.append(RandomUtils.getRandomHex(7));
    }
}
