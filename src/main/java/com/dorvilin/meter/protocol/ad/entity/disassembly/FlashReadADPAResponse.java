/*
 * Parses a flash read reply whose content holds a 4-hex-char address, a 2-hex-char length and the
 * data. The address picks a Flash entry. The result is P only when that entry exists and its
 * getLength() equals the length byte doubled; otherwise it is E. Data is still parsed whenever the
 * entry exists, even when the length does not match.
 */
package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.ad.em.ADResult;
import com.dorvilin.meter.protocol.ad.em.Flash;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;
import com.dorvilin.meter.protocol.ad.entity.inner.Flash_0;
import com.dorvilin.meter.utils.ByteUtils;

/**
 * @Description flash读取响应组包
 */
public class FlashReadADPAResponse extends ADPackDisassemblyResponse{
    private Flash flash; //Flash解析
    private Flash_0 flash_0;//参数解析

    @Override
    public FlashReadADPAResponse disassembly() throws MeterException {
        this.flash = Flash.addr(ByteUtils.hex2Ten(content.substring(0,4)));//地址
        // Doubled to count hex chars: a length byte of "10" means 16 bytes, which is 32 chars.
        int len = Integer.parseInt(content.substring(4,6),16) * 2;//长度
        this.result = (flash != null && len == flash.getLength()) ? ADResult.P : ADResult.E;
        this.resultHex = result.getSign();//结果
        if(flash != null){
            String data = content.substring(6);
            int _00_index = -1;//最后一个00分隔 之前数据
            // Scans back from the end two chars at a time for the last 00 byte and cuts from it,
            // so "41004243" becomes "41". Data must hold a 00 byte, or substring(0,-1) throws.
            for (int offset = data.length();offset > 0;offset -= 2){
                String one = data.substring(offset - 2,offset);
                if("00".equals(one)){
                    _00_index = offset - 2;
                    break;
                }
            }
            data = data.substring(0,_00_index);

            switch (flash){
                case Data_Unique://Flash参数 0
                    flash_0 = new Flash_0();
                    flash_0.setEvent(ByteUtils.convertTime(data.substring(0,8)));//更新时间
                    data = data.substring(8);
                    // The serial is the ASCII text before the next 00 byte, and 4 hex chars of
                    // type follow it.
                    int _00_index_serial = ByteUtils.indexOf(data,"00");
                    flash_0.setSerial(ByteUtils.hex2Ascii(data.substring(0,_00_index_serial)).trim());//序列号
                    data = data.substring(_00_index_serial + "00".length());
                    flash_0.setType(ByteUtils.hex2Ten(data.substring(0,4)));//类型
                    break;
                default:

                    break;
            }
        }
        return this;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Flash_0 getFlash_0() {
        return flash_0;
    }

    public void setFlash_0(Flash_0 flash_0) {
        this.flash_0 = flash_0;
    }
}
