/*
 * Turns one AD response frame, given as hex text or raw bytes, into an ADPackDisassemblyResponse.
 * execute splits the frame and checks its length. It then undoes the CodeUtils.codeArr offsets
 * keyed by the packet index, verifies the checksum, looks up the ADCMD and lets the response
 * disassemble its content. getClazz reads the command hex that execute stores.
 */
package com.dorvilin.meter.protocol.ad.entity;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.entity.IPackResponse;
import com.dorvilin.meter.protocol.entity.PackDisassemblyRequest;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.CodeUtils;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class ADPackDisassemblyRequest<T extends ADPackDisassemblyResponse> implements PackDisassemblyRequest<ADPackDisassemblyResponse> {


    //data
    private byte[] bytes;
    //string
    private String cmd;
    //hex
    private String hex;

    public ADPackDisassemblyRequest() {
    }

    public ADPackDisassemblyRequest(String cmd) {
        this.cmd = cmd;
    }
    public ADPackDisassemblyRequest(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public T execute() throws MeterException {
        // Fails only when both inputs are empty; when cmd is non-blank the string path below is
        // taken even if bytes were also given.
        if(bytes == null || bytes.length == 0){
            if(StringUtils.isBlank(cmd)){
                throw new MeterException(MeterStateEnum.AD响应指令无效);
            }
        }

        //源包
        String length = null;//长度
        String nid_ = null;//包索引
        String c = null;//命令
        String content = null;//内容
        String xorcrc = null;//校验和

        int nid;//包索引
        if(StringUtils.isNotBlank(cmd)){//字符串拆包
            cmd = cmd.trim().replace(" ","");
            String source_cmd = CodeUtils.decode(cmd);
            String cmdData = CodeUtils.checkData(source_cmd);

            // The frame text has two hex characters each for length, packet index and command,
            // then the content, then two checksum characters.
            length = cmdData.substring(0,2);
            nid_ = cmdData.substring(2,4);
            c = cmdData.substring(4,6);
            content = cmdData.substring(6,cmdData.length() - 2);
            xorcrc = cmdData.substring(cmdData.length() - 2);
            //长度字段 = (命令 + 内容) 的字节数
            int content_length = Integer.parseInt(length,16);
            // For cmdData "0305411234CC" the length field 0x03 must equal (2 + 4) / 2 = 3, the
            // byte count of command plus content.
            int len = (c.length() + content.length()) / 2;
            if(content_length != len ){
                throw new MeterException(MeterStateEnum.AD数据包长度检查错误);
            }

            nid = Integer.parseInt(nid_,16);

        }else {
            // Byte 0 and the last byte are not read. Byte 1 is the length, byte 2 the packet index
            // and byte 3 the command. Bytes 4 to length-3 are the content, and the second-to-last
            // byte is the checksum.
            length = ByteUtils.toHexString(Arrays.copyOfRange(bytes,1,2));//长度
            nid_ = ByteUtils.toHexString(Arrays.copyOfRange(bytes,2,3));//包索引
            byte[] cmds = Arrays.copyOfRange(bytes,3,4);//命令
            c = ByteUtils.toHexString(cmds);
            byte[] datas = Arrays.copyOfRange(bytes,4,bytes.length - 2);//内容
            content = ByteUtils.toHexString(datas);
            xorcrc = ByteUtils.toHexString(Arrays.copyOfRange(bytes,bytes.length - 2,bytes.length - 1));//校验和
            int content_length = Integer.parseInt(length,16);
            if(content_length != datas.length + cmds.length ){
                throw new MeterException(MeterStateEnum.AD数据包长度检查错误);
            }

            nid = Integer.parseInt(nid_,16);

        }

        // 命令解码：减去编码表中下标 nid + 1 的值
        Integer cmdIndex = nid; //命令
        Integer cmdInt = Integer.parseInt(c,16);
        Integer indexCmd = cmdIndex + 1;
        // The table index wraps at 256, and a negative difference is wrapped back into 0..255, so
        // 0x10 minus an entry of 0x30 gives 0xE0.
        int codCmd = cmdInt - CodeUtils.codeArr[indexCmd % 256];
        if (codCmd < 0) {
            codCmd += 256;
        }
        hex = Integer.toHexString(codCmd);
        // This local shadows the cmd field, so from here cmd is the ASCII form of the decoded
        // command.
        String cmd = ByteUtils.hex2Ascii(hex);

        //内容解码：第 i 个字节减去编码表中下标 nid + 2 + i 的值
        Integer dataIndex = nid;//data 开始
        int codData = 0 ;//总校验
        StringBuilder data = new StringBuilder();
        if(StringUtils.isNotBlank(content)){//过滤掉data = null的数据包
            for (int i = 0; i < content.length() / 2; i++) {
                String split = content.substring(i * 2, i * 2 + 2);
                Integer splitInt = Integer.parseInt(split, 16);
                // Content byte i uses table entry nid + 2 + i, so with nid 5 the first byte uses
                // entry 7; codData sums the decoded bytes for the checksum.
                int d = splitInt - CodeUtils.codeArr[(dataIndex + 2 + i) % 256];
                if (d < 0) {
                    d += 256;
                }
                codData += d;
                String dAr = Integer.toHexString(d);
                String dAs = (dAr.length()%2 != 0) ? ("0" + dAr) : dAr;
                data.append(dAs);
            }
        }
        //校验和：包索引 + 命令 + 各内容字节之和，取低字节
        String verifyC = Integer.toHexString(nid + codCmd + codData);
        // Keeps the last two hex digits of the sum: nid 0x05, command 0x41 and content sum 0x1F0
        // give 0x236, so "36" must match the checksum field.
        String realCRCStr = verifyC.substring(verifyC.length() - 2, verifyC.length());
        if(!realCRCStr.equalsIgnoreCase(xorcrc)){
            throw new MeterException(MeterStateEnum.AD校验码无效);
        }

        //分发
        ADCMD adcmd = ADCMD.get_adcmd(hex);
        ADPackDisassemblyResponse response = response();
        response.setNid(nid);//设置包索引
        response.length = Integer.parseInt(length,16);//挂载长度
        response.cmd = cmd;//命令
        response.adcmd = adcmd;
        response.setCommand(adcmd.getNo());//命令code
        response.content = data.toString().trim();//响应内容

        ADPackDisassemblyResponse adResponse = response.disassembly();
        if(adResponse == null ){
            throw new MeterException(MeterStateEnum.子包拆解失败);
        }

        return (T) adResponse;
    }

    @Override
    public <T extends IPackResponse> Class<T> getClazz() {
        // hex is assigned only in execute, so this lookup uses the command decoded by the last
        // execute call.
        ADCMD adcmd = ADCMD.get_adcmd(hex);
        return adcmd.getClazz();
    }

    @Override
    public boolean code() {
        // Always false; code(boolean) below stores nothing.
        return false;
    }

    @Override
    public void code(boolean code) {

    }
}
