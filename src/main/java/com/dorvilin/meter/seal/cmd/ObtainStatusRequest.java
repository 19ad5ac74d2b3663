/*
 * Builds the seal request for SealCommand.读取状态 as a command packet; SealResponse can create
 * ObtainStatusResponse for it from the second type argument.
 */
package com.dorvilin.meter.seal.cmd;

import com.dorvilin.common.utils.RandomUtils;
import com.dorvilin.meter.seal.em.SealACK;
import com.dorvilin.meter.seal.em.SealCMD;
import com.dorvilin.meter.seal.em.SealCommand;
import com.dorvilin.meter.seal.entity.SealRequest;
import com.dorvilin.meter.seal.entity.inner.Offset;
import com.dorvilin.meter.seal.entity.inner.SealSign;

public class ObtainStatusRequest extends SealRequest<ObtainStatusRequest, ObtainStatusResponse> {

    public ObtainStatusRequest(Offset offset) {
        super(offset, SealCommand.读取状态, new SealSign(SealCMD.命令包, SealACK.命令包));
    }

    @Override
    protected void inner_execute() {
        // Appends RandomUtils.getRandomHex(7) after the command code, so the body differs on every
        // execute.
        source_inner.append(RandomUtils.getRandomHex(7));
    }
}
