/*
 * Request carrying SealCommand2.密码数据下载 whose payload is the encrypt text; setEncrypt must be
 * called before the request is packed.
 */
package com.dorvilin.meter.seal2.cmd;

import com.dorvilin.meter.seal2.em.SealCommand2;
import com.dorvilin.meter.seal2.entity.SealRequest2;
import com.dorvilin.meter.utils.ByteUtils;

public class WriteEncryptRequest extends SealRequest2<WriteEncryptRequest, WriteEncryptResponse> {

    private String encrypt;

    public WriteEncryptRequest() {
        super(SealCommand2.密码数据下载);
    }

    @Override
    protected void inner_execute() {
        // The text is appended as hex ASCII and followed by a single 00 byte.
        source_inner.append(ByteUtils.ascii2Hex(encrypt)).append("00");
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }
}
