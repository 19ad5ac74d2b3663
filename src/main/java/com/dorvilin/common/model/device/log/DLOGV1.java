/*
 * Transaction record model that converts to and from a hex server record: Server_UnPackage reads a
 * new DLOGV1 from hex, ignoring this object's fields, and Server_Package writes the fields and the
 * kept body back out. Goods live only in memory and are not part of the packed form.
 */
package com.dorvilin.common.model.device.log;

import com.dorvilin.common.model.device._inner.ServerUnPackageObject;
import com.dorvilin.common.model.device.log.module.DGoods;
import com.dorvilin.common.model.inter.DataJSONModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.spongycastle.util.encoders.Hex;

/**
 * 交易记录 V1. 服务端记录 (hex): 字节 0-3 fid, 4-7 交易时间 (Unix 秒), 均为小端; 字节 8 kind;
 * 其后各块原样保留, 不解析.
 */
public class DLOGV1 implements DataJSONModel {
    private static final int HEAD = 9;

    private Integer fid;
    private Integer kind;
    private Date tradeTime;
    private List<DGoods> goods;
    // 字节 9 起的原始内容
    private byte[] body = new byte[0];

    public Integer getFid() {
        return fid;
    }

    public DLOGV1 setFid(int fid) {
        this.fid = fid;
        return this;
    }

    public Integer getKind() {
        return kind;
    }

    public DLOGV1 setKind(int kind) {
        this.kind = kind;
        return this;
    }

    public Date getTradeTime() {
        return tradeTime;
    }

    public DLOGV1 setTradeTime(Date tradeTime) {
        this.tradeTime = tradeTime;
        return this;
    }

    public List<DGoods> getGoods() {
        return goods;
    }

    public DLOGV1 addGoods(DGoods good) {
        // The goods list is created on the first add, so getGoods() returns null until then.
        if (goods == null)
            goods = new ArrayList<>();
        goods.add(good);
        return this;
    }

    /**
     * 记录不足 9 字节或不是 hex 时 obj 为 null
     */
    public ServerUnPackageObject Server_UnPackage(String hex) {
        byte[] bytes;
        try {
            // Any exception from decoding gives an empty result instead of being thrown.
            bytes = Hex.decode(hex);
        } catch (Exception e) {
            return new ServerUnPackageObject(null);
        }
        if (bytes.length < HEAD)
            return new ServerUnPackageObject(null);
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Time is read unsigned: the mask maps the four bytes to 0..4294967295 seconds before
        // scaling to milliseconds, so bytes 00 00 00 80 give 2147483648 s, not a negative value;
        // fid stays signed, and kind is one unsigned byte, 0..255.
        DLOGV1 log = new DLOGV1().setFid(buffer.getInt(0)).setTradeTime(new Date((buffer.getInt(4) & 0xFFFFFFFFL) * 1000L)).setKind(bytes[8] & 0xFF);
        // Bytes after the nine-byte head are copied as they are, so Server_Package can write them
        // back unchanged.
        log.body = Arrays.copyOfRange(bytes, HEAD, bytes.length);
        return new ServerUnPackageObject(log);
    }

    /**
     * 未设的 fid/时间/kind 写 0; 大写 hex
     */
    public String Server_Package() {
        ByteBuffer buffer = ByteBuffer.allocate(HEAD + body.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(fid == null ? 0 : fid);
        // Milliseconds are cut to whole seconds and cast to int, so only the low 32 bits are
        // written.
        buffer.putInt(tradeTime == null ? 0 : (int) (tradeTime.getTime() / 1000L));
        // kind is narrowed to its low byte; for example, 300 is written as 44.
        buffer.put((byte) (kind == null ? 0 : kind));
        buffer.put(body);
        // Example: fid 1, no time, kind 2 and an empty body give "010000000000000002".
        return Hex.toHexString(buffer.array()).toUpperCase();
    }
}
