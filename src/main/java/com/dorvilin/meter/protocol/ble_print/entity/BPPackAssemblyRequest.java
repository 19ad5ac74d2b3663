/*
 * Builds one outgoing frame for a BPCMD. It picks a random frame number and lets subclasses add
 * hex data through assembly. It then joins the start byte, length, frame number, command, data,
 * checksum and end byte into one hex string. With code on, the command byte and each data byte are
 * shifted by CodeUtils.codeArr entries chosen from the frame number, and the whole frame is passed
 * through CodeUtils.encode. The result is wrapped in a BPPackAssemblyResponse that keeps the frame
 * number.
 */
package com.dorvilin.meter.protocol.ble_print.entity;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.ble_print.em.BPCMD;
import com.dorvilin.meter.protocol.entity.PackAssemblyRequest;
import com.dorvilin.meter.utils.CodeUtils;

import java.util.Objects;

/**
 * T extends BPPackAssemblyResponse
 *     extends 扩展_字节正则得到响应流程 (为空则直接得到默认蓝牙打印响应流程)
 *
 * Link BPPackDisassemblyResponse
 *
 *Link: 响应_帧nid
 *     请求_帧nid (对码流 码流响应流程依赖请求帧nid)
 *
 */
public class BPPackAssemblyRequest<T extends BPPackAssemblyResponse> implements PackAssemblyRequest<BPPackAssemblyResponse> {

    private BPCMD bpcmd;

    /**
     * Hex text written by assembly, two characters per byte.
     */
    protected StringBuffer inner;

    private boolean code = true;

    public BPPackAssemblyRequest() {
        inner = new StringBuffer();
    }

    public BPPackAssemblyRequest(BPCMD bpcmd) {
        this();
        this.bpcmd = bpcmd;
    }

    public BPCMD getBpcmd() {
        return bpcmd;
    }

    public void setBpcmd(BPCMD bpcmd) {
        this.bpcmd = bpcmd;
    }

    @Override
    public T execute() throws MeterException {
        if(Objects.isNull(bpcmd)){
            throw new MeterException(MeterStateEnum.BP指令不存在);
        }
        //随机幅值得到十进制
        int frameNum = (int)(Math.random() * 255);
        String frame = Integer.toHexString(frameNum);
        // Pads to an even length, so 10 gives "a" and then "0a"; frameNum runs from 0 to 254.
        frame = frame.length()%2==0 ? frame : "0"+frame;
        //指令内存得到十进制
        String cmd = bpcmd.getRequest_hex();
        int cmdNum = Integer.parseInt(cmd, 16);
        //执行对码 随机数幅值 +N
        if(code) {
            // The command uses index frameNum+1 and data byte i uses frameNum+2+i, both modulo
            // 256; a sum of 300 wraps to 44.
            cmdNum = cmdNum + CodeUtils.codeArr[(frameNum+1)%256];
            if(cmdNum>255){
                cmdNum-=256;
            }
        }
        cmd = Integer.toHexString(cmdNum);
        cmd = cmd.length()%2==0 ? cmd : "0"+cmd;
        int dataNum = 0;
        int assembleDataLength = 0;
        // Cleared first, so a request executed again (resent) does not append its data twice.
        inner.setLength(0);
        assembly();
        StringBuffer buffer = null;
        if(inner.length()>0){
            buffer = new StringBuffer();
            if(inner.length()%2 != 0){
                throw new MeterException(MeterStateEnum.BP数据格式错误);
            }
            assembleDataLength = inner.length();
            int bitVal;
            String bit;
            for(int i=0;i<inner.length()/2;i++){
                bit = inner.substring(i*2,i*2+2);
                bitVal = Integer.parseInt(bit,16);
                dataNum+=bitVal;
                //执行对码 随机数幅值 +N
                if(code) {
                    bitVal = bitVal + CodeUtils.codeArr[(frameNum+2+i)%256];
                    if (bitVal > 255) {
                        bitVal -= 256;
                    }
                }
                String bitData = Integer.toHexString(bitVal);
                buffer.append(bitData.length()%2==0 ? bitData: "0"+bitData);
            }
        }
        //内存长度计算
        String length = Integer.toHexString((cmd.length()+assembleDataLength)/2);
        length = length.length()%2==0 ? length : "0"+length;
        //校验码 (low byte, padded to two hex digits by the 0x100 bit)
        String verify = Integer.toHexString( 0x100 | (frameNum + cmdNum + dataNum) & 0xFF);
        verify = verify.substring(verify.length()-2,verify.length());
        //组合码流
        String cmdData = "02" + length + frame + cmd + (buffer!=null?buffer.toString():"") + verify + "03";
        if(code){
            cmdData = CodeUtils.encode(cmdData);
        }
        // The cast is unchecked, so callers get a plain BPPackAssemblyResponse whatever T is.
        return (T)new BPPackAssemblyResponse(bpcmd,frameNum,cmdData);
    }

    @Override
    public boolean code() {
        return code;
    }

    @Override
    public void code(boolean code) {
        this.code = code;
    }

    @Override
    public void assembly() throws MeterException {

    }
}
