/*
 * Holds a packed frame's nid and its hex text; the subclass supplies the command number. Together
 * these make up the key that a reply frame is matched against.
 */
package com.dorvilin.meter.protocol.entity;

import com.dorvilin.meter.utils.ByteUtils;

/**
 * 打包结果：待发送的码流，KEY = nid$指令编号，与应答帧的 KEY 相同
 */
public abstract class PackAssemblyResponse implements IPackResponse {

    private int nid;
    private String hex;

    protected PackAssemblyResponse(int nid, String hex) {
        this.nid = nid;
        this.hex = hex;
    }

    @Override
    public int nid() {
        return nid;
    }

    @Override
    public byte[] HEX() {
        // Each call converts the stored hex text again, so callers get a new byte array every
        // time.
        return ByteUtils.fromHexString(hex);
    }

    public String getHex() {
        return hex;
    }
}
