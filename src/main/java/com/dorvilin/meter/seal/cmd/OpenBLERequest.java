/*
 * Builds the open-Bluetooth command: the constructor fixes the command and a command-packet sign,
 * and inner_execute appends the unique text's ASCII hex to the inner payload.
 */
package com.dorvilin.meter.seal.cmd;

import com.dorvilin.meter.seal.em.SealACK;
import com.dorvilin.meter.seal.em.SealCMD;
import com.dorvilin.meter.seal.em.SealCommand;
import com.dorvilin.meter.seal.entity.SealRequest;
import com.dorvilin.meter.seal.entity.inner.Offset;
import com.dorvilin.meter.seal.entity.inner.SealSign;
import com.dorvilin.meter.utils.ByteUtils;

public class OpenBLERequest extends SealRequest<OpenBLERequest, OpenBLEResponse> {

    private String unique;

    public OpenBLERequest(Offset offset) {
        // The sign marks both the packet-type bit and the ack bit as command packet, and this
        // constructor leaves its length at zero.
        super(offset, SealCommand.打开蓝牙, new SealSign(SealCMD.命令包, SealACK.命令包));
    }

    @Override
    protected void inner_execute() {
        // 命令码后为 unique 的 ASCII 字节; 编码内容不超过 63 字节
        source_inner.append(ByteUtils.ascii2Hex(unique));
    }

    public String getUnique() {
        return unique;
    }

    /**
     * Set unique before the request executes; a null value is passed to the hex encoder unchecked.
     */
    public OpenBLERequest setUnique(String unique) {
        this.unique = unique;
        return this;
    }
}
