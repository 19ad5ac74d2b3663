/*
 * Builds the handshake frame: the sign uses SealCMD.握手包, the offset given to encoding is null, and
 * the empty inner_execute leaves the inner text as just the command code.
 */
package com.dorvilin.meter.seal.cmd;

import com.dorvilin.meter.seal.em.SealACK;
import com.dorvilin.meter.seal.em.SealCMD;
import com.dorvilin.meter.seal.em.SealCommand;
import com.dorvilin.meter.seal.entity.SealRequest;
import com.dorvilin.meter.seal.entity.inner.SealSign;

public class HandShakeRequest extends SealRequest<HandShakeRequest, HandShakeResponse> {

    public HandShakeRequest() {
        super(null, SealCommand.协议握手, new SealSign(SealCMD.握手包, SealACK.命令包));
    }

    @Override
    protected void inner_execute() {

    }

}
