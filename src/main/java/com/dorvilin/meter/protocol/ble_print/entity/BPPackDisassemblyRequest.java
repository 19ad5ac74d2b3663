/*
 * Parses one received Bluetooth print frame, given either as hex text or as raw bytes, back into a
 * BPPackDisassemblyResponse. It checks the length byte and undoes the code shift with the same
 * CodeUtils.codeArr indexes that assembly adds. It then verifies the checksum, looks up the BPCMD
 * for the command and fills the response before calling its disassembly. The matching outgoing
 * request is looked up in responseMap under the response key.
 */
package com.dorvilin.meter.protocol.ble_print.entity;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.ble_print.em.BPCMD;
import com.dorvilin.meter.protocol.entity.IPackResponse;
import com.dorvilin.meter.protocol.entity.PackDisassemblyRequest;
import com.dorvilin.meter.protocol.entity.ProtocolEntity;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.CodeUtils;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BPPackDisassemblyRequest<T extends BPPackDisassemblyResponse> implements PackDisassemblyRequest<BPPackDisassemblyResponse> {

    /**
     * False unless code(true) is called, so without that call the bytes are read unshifted.
     */
    private boolean code;
    private byte[] bytes;
    private String cmd;
    private String hex;
    private Map<String, ProtocolEntity> responseMap;

    public BPPackDisassemblyRequest(){
    }

    public BPPackDisassemblyRequest(String cmd){
        this.cmd = cmd;
    }

    /**
     * Raw-frame form; responseMap links the reply to its request, and without it the request
     * lookup returns null.
     */
    public BPPackDisassemblyRequest(Map<String, ProtocolEntity> responseMap,byte[] bytes) {
        this.responseMap = responseMap;
        this.bytes = bytes;
    }

    @Override
    public T execute() throws MeterException {
        if(bytes==null || bytes.length == 0){
            if(StringUtils.isBlank(cmd)){
                throw new MeterException(MeterStateEnum.BP响应指令无效);//响应指令为空
            }
        }
        String source_cmd;
        String source_cmd_length;
        String source_cmd_nid;
        String source_cmd_cmd;
        String source_cmd_data;
        String source_cmd_verify;
        // The text form wins when both a text and bytes are set.
        if(StringUtils.isNotBlank(cmd)){
            source_cmd = cmd.trim().replace(" ","");
            source_cmd = CodeUtils.checkData(source_cmd);
            // After checkData the text is read with no start or end byte: length, frame number,
            // command, data, and then the last two characters as the checksum.
            source_cmd_length = source_cmd.substring(0,2);
            source_cmd_nid = source_cmd.substring(2,4);
            source_cmd_cmd = source_cmd.substring(4,6);
            source_cmd_data = source_cmd.substring(6,source_cmd.length()-2);
            source_cmd_verify = source_cmd.substring(source_cmd.length()-2,source_cmd.length());
            if((source_cmd_data.length()+source_cmd_cmd.length())/2 != Integer.parseInt(source_cmd_length, 16)){
                throw new MeterException(MeterStateEnum.BP数据包长度检查错误);
            }
        }else{
            // The byte form skips index 0 and the last byte. For 02 04 NN CC D1 D2 D3 VV 03, the
            // length byte 4 must equal one command byte plus three data bytes.
            source_cmd_length = ByteUtils.toHexString(Arrays.copyOfRange(bytes, 1, 2));
            source_cmd_nid = ByteUtils.toHexString(Arrays.copyOfRange(bytes, 2, 3));
            byte[] cmdb = Arrays.copyOfRange(bytes, 3, 4);
            source_cmd_cmd = ByteUtils.toHexString(cmdb);
            byte[] data = Arrays.copyOfRange(bytes, 4, bytes.length - 2);
            source_cmd_data = ByteUtils.toHexString(data);
            source_cmd_verify = ByteUtils.toHexString(Arrays.copyOfRange(bytes, bytes.length - 2, bytes.length-1));
            if(Integer.parseInt(source_cmd_length,16) != data.length + cmdb.length){
                throw new MeterException(MeterStateEnum.BP数据包长度检查错误);
            }
        }
        //随机幅值得到十进制
        int frameNum = Integer.parseInt(source_cmd_nid, 16);
        //指令阵脚得到十进制
        int cmdNum = Integer.parseInt(source_cmd_cmd, 16);
        //执行对码 随机数幅值 -N
        if(code) {
            // Subtracting the shift, and adding 256 when the result is negative, restores the
            // byte: a received 44 with a shift of 100 gives -56, then 200.
            cmdNum = cmdNum - CodeUtils.codeArr[(frameNum+1)%256];
            if(cmdNum < 0){
                cmdNum += 256;
            }
        }
        // The hex is not padded, so command 0x05 becomes "5"; this same string is used for the
        // BPCMD lookup and by getClazz.
        hex = Integer.toHexString(cmdNum);
        String cmd = ByteUtils.hex2Ascii(hex);
        int dataNum = 0;
        int bitVal;
        String bit;
        StringBuffer content = new StringBuffer();
        if(StringUtils.isNotBlank(source_cmd_data)){
            for(int i=0;i<source_cmd_data.length()/2;i++){
                bit = source_cmd_data.substring(i*2,i*2+2);
                bitVal = Integer.parseInt(bit,16);
                //执行对码 随机数幅值 -N
                if(code) {
                    bitVal = bitVal - CodeUtils.codeArr[(frameNum+2+i)%256];
                    if(bitVal < 0){
                        bitVal += 256;
                    }
                }
                dataNum+=bitVal;
                String bitData = Integer.toHexString(bitVal);
                content.append(bitData.length()%2==0?bitData:"0"+bitData);
            }
        }
        // Sums the frame number with the decoded command and data bytes; only the low byte is
        // compared with the received checksum, ignoring case.
        String cVerify = Integer.toHexString(0x100 | (frameNum + cmdNum + dataNum) & 0xFF);
        cVerify = cVerify.substring(cVerify.length()-2,cVerify.length());
        if(!cVerify.equalsIgnoreCase(source_cmd_verify)){
            throw new MeterException(MeterStateEnum.BP校验码无效);//校验码无效
        }
        BPCMD bpcmd = BPCMD.get_bpcmd(hex);
        //得到包装类
        BPPackDisassemblyResponse response = response();
        response.setNid(frameNum);
        response.setLength(Integer.parseInt(source_cmd_length,16));
        response.setCmd(cmd);
        response.setBpcmd(bpcmd);
        response.setCommand(bpcmd.getNo());
        response.content = content.toString().trim();
        // The lookup needs responseMap, and KEY() is called only after the frame number and
        // command are set on the response.
        response.setRequest(request(response.KEY()));
        // Runs last, so the response parses content only after every header field is filled.
        response.disassembly();
        return (T) response;
    }

    public BPPackAssemblyRequest request(String key){
        if(responseMap!=null) {
            ProtocolEntity protocolEntity = responseMap.get(key);
            if(protocolEntity!=null){
                return (BPPackAssemblyRequest)protocolEntity.getRequest();
            }
        }
        return null;
    }

    @Override
    public <T extends IPackResponse> Class<T> getClazz() {
        // hex is set only by execute, so this relies on execute having run.
        return BPCMD.get_bpcmd(hex).getClazz();
    }

    @Override
    public boolean code() {
        return code;
    }

    @Override
    public void code(boolean code) {
        this.code = code;
    }
}
