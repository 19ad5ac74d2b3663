/*
 * Builds the seal request for SealCommand.关闭蓝牙 as a command packet, paired with CloseBLEResponse
 * through its type arguments.
 */
package com.dorvilin.meter.seal.cmd;

import com.dorvilin.common.utils.RandomUtils;
import com.dorvilin.meter.seal.em.SealACK;
import com.dorvilin.meter.seal.em.SealCMD;
import com.dorvilin.meter.seal.em.SealCommand;
import com.dorvilin.meter.seal.entity.SealRequest;
import com.dorvilin.meter.seal.entity.inner.Offset;
import com.dorvilin.meter.seal.entity.inner.SealSign;

public class CloseBLERequest extends SealRequest<CloseBLERequest, CloseBLEResponse> {

    public CloseBLERequest(Offset offset) {
        super(offset, SealCommand.关闭蓝牙, new SealSign(SealCMD.命令包, SealACK.命令包));
    }

    @Override
    protected void inner_execute() {
        // Random hex from RandomUtils.getRandomHex(7) follows the command code as the body that
        // SealRequest.execute then encodes.
        source_inner.append(RandomUtils.getRandomHex(7));
    }
}
