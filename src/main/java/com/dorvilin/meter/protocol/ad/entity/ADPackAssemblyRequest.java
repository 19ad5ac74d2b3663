/*
 * Builds an encoded AD request frame from the command plus whatever data a subclass writes.
 * execute picks a random nid and lets assembly fill inner. It then offsets the command and each
 * data byte by table entries keyed on nid, appends a checksum over the unshifted values, and
 * encodes the whole frame. The returned response object holds the command, the nid and the encoded
 * frame.
 */
package com.dorvilin.meter.protocol.ad.entity;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.entity.PackAssemblyRequest;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.CodeUtils;

import java.util.Objects;

/**
 * AD 请求打包：02 LEN NID C' D'.. CRC 03，整帧再经 CodeUtils.encode。
 * C' / D'i 为命令与数据加编码表偏移（下标 nid+1 / nid+2+i），CRC = (nid + 命令 + Σ数据) 低字节，按未偏移值计算。
 */
public class ADPackAssemblyRequest<T extends ADPackAssemblyResponse> implements PackAssemblyRequest<ADPackAssemblyResponse> {

    private ADCMD adcmd;

    /**
     * Data hex written by assembly, two characters per byte; it is cleared on each execute.
     */
    protected StringBuffer inner;

    public ADPackAssemblyRequest() {
        inner = new StringBuffer();
    }

    public ADPackAssemblyRequest(ADCMD adcmd) {
        this();
        this.adcmd = adcmd;
    }

    public ADCMD getAdcmd() {
        return adcmd;
    }

    public void setAdcmd(ADCMD adcmd) {
        this.adcmd = adcmd;
    }

    @Override
    public T execute() throws MeterException {
        if (Objects.isNull(adcmd)) {
            throw new MeterException(MeterStateEnum.AD指令不存在);
        }
        // Ranges from 0 to 254; the same nid selects the table offsets and is added into the
        // checksum.
        int nid = (int) (Math.random() * 255);
        int cmd = Integer.parseInt(adcmd.getRequest_hex(), 16);
        // assembly 重复调用时不累加
        inner.setLength(0);
        assembly();
        // An odd length would split a byte, so execute fails before building anything.
        if (inner.length() % 2 != 0) {
            throw new MeterException(MeterStateEnum.AD_数据格式错误);
        }
        int sum = nid + cmd;
        StringBuilder data = new StringBuilder();
        // Example: inner "0102" gives d=1, shifted by table index nid+2, and d=2, shifted by
        // nid+3, and the sum grows by 3.
        for (int i = 0; i < inner.length() / 2; i++) {
            int d = Integer.parseInt(inner.substring(i * 2, i * 2 + 2), 16);
            sum += d;
            data.append(ByteUtils.int2Hex((d + CodeUtils.codeArr[(nid + 2 + i) % 256]) & 0xFF));
        }
        // The length byte counts the command plus the data bytes, so it is 1 when there is no
        // data. With nid 10, command 0x63 and no data, the checksum is 109, hex 6D.
        String frame = "02" + ByteUtils.int2Hex(1 + inner.length() / 2) + ByteUtils.int2Hex(nid)
                + ByteUtils.int2Hex((cmd + CodeUtils.codeArr[(nid + 1) % 256]) & 0xFF)
                + data + ByteUtils.int2Hex(sum & 0xFF) + "03";
        // Unchecked cast to T of a plain ADPackAssemblyResponse.
        return (T) new ADPackAssemblyResponse(adcmd, nid, CodeUtils.encode(frame));
    }

    /**
     * AD 帧总是编码发送
     */
    @Override
    public boolean code() {
        return true;
    }

    /**
     * The argument is ignored, so code() stays true.
     */
    @Override
    public void code(boolean code) {
    }

    /**
     * 子类在此向 inner 写入数据 hex，默认无数据
     */
    @Override
    public void assembly() throws MeterException {
    }
}
