/*
 * Holds the decoded fields of one AD response and turns its content into a result. The request
 * side fills length, cmd, adcmd and content before calling disassembly, which derives result and
 * resultHex from the content text; until then both stay at ADResult.P.
 */
package com.dorvilin.meter.protocol.ad.entity;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.em.ADResult;
import com.dorvilin.meter.protocol.entity.PackDisassemblyResponse;
import com.dorvilin.meter.utils.ByteUtils;

public class ADPackDisassemblyResponse extends PackDisassemblyResponse {

    protected ADResult result = ADResult.P;

    protected String resultHex = ADResult.P.getSign();

    //包总长度
    protected int length;
    //命令
    protected String cmd;

    protected ADCMD adcmd;
    //内容
    protected String content;

    @Override
    public ADPackDisassemblyResponse disassembly() throws MeterException {
        // Any exception from result() or strVal() is logged and replaced by a MeterException, so
        // callers see one failure type.
        try {
            this.result = result();
            this.resultHex = strVal();
        }catch (Exception e){
            JLog.error("{} EXP:{}",getClass().getSimpleName(),e.getMessage(),e);
            throw new MeterException(MeterStateEnum.AD_操作结果解析失败);
        }
        return this;
    }

    public ADResult getResult() {
        return result;
    }

    public String getResultHex() {
        return resultHex;
    }

    public int getLength() {
        return length;
    }

    public String getCmd() {
        return cmd;
    }

    public ADCMD getAdcmd() {
        return adcmd;
    }

    protected int intVal(){
        // Reads the whole content as one hex number, e.g. "0102" gives 258.
        return Integer.parseInt(content,16);
    }

    protected ADResult result(){
        //结果
        return ADResult.result(strVal());
    }

    protected String strVal(){
        // Converts the content hex to bytes and decodes them with the platform default charset.
        return new String(ByteUtils.fromHexString(content));
    }

}
