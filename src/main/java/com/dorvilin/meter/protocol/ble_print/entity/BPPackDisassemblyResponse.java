/*
 * Holds a decoded Bluetooth print reply and parses its data hex. content is consumed from the
 * front: each split call removes and returns the next characters, so subclasses must read fields
 * in frame order. The base disassembly reads one byte as the operation result and maps it through
 * ADResult. Subclasses can use the helpers for integers, dates, decimals and bit marks.
 */
package com.dorvilin.meter.protocol.ble_print.entity;

import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.protocol.ad.em.ADResult;
import com.dorvilin.meter.protocol.ble_print.em.BPCMD;
import com.dorvilin.meter.protocol.entity.PackDisassemblyResponse;

import java.math.BigDecimal;
import java.util.Date;

public class BPPackDisassemblyResponse<T extends BPPackAssemblyRequest> extends PackDisassemblyResponse {

    /**
     * Defaults to P until disassembly reads a result byte.
     */
    private ADResult result = ADResult.P;
    private String resultHex = ADResult.P.getSign();
    private int length;
    private String cmd;
    private BPCMD bpcmd;
    protected String content;
    protected boolean end = true;
    private T request;

    @Override
    public BPPackDisassemblyResponse disassembly() throws MeterException {
        try{
            //操作结果
            resultHex = new String(ByteUtils.fromHexString(split(2)));
            result = ADResult.result(resultHex);
            return this;
        }catch (Exception e) {
            JLog.error("{} EXP:{}",getClass().getSimpleName(),e.getMessage(),e);
            throw new MeterException(MeterStateEnum.BP_操作结果解析失败);
        }
    }

    public ADResult getResult() {
        return result;
    }

    public String getResultHex() {
        return resultHex;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getCmd() {
        return cmd;
    }

    public void setBpcmd(BPCMD bpcmd) {
        this.bpcmd = bpcmd;
    }

    public BPCMD getBpcmd() {
        return bpcmd;
    }

    /**
     * 尚未被 disassembly 读走的数据 hex；读取类指令（ReadResponseBPPDResponse）的数据即在此
     */
    public String getContent() {
        return content;
    }

    protected void setRequest(T request){
        this.request = request;
    }

    protected T getRequest() {
        return request;
    }

    @Override
    public boolean end() {
        return end;
    }

    /**
     * For content "50aabb", split(2) returns "50" and leaves "aabb"; asking for more characters
     * than remain throws.
     */
    protected String split(int length){
        String part = content.substring(0,length);
        content = content.substring(length);
        return part;
    }

    protected int split_int(int length){
        return Integer.parseInt(split(length),16);
    }

    /**
     * Dates and decimals each take eight hex characters, that is four bytes.
     */
    protected Date split_date(){
        return ByteUtils.convertTime_nr(split(8));
    }

    protected BigDecimal split_bigDecimal(){
        return ByteUtils.convertBigDecimal(split(8));
    }

    protected String split_bin(){
        return ByteUtils.formatMark(split(2));
    }
}
