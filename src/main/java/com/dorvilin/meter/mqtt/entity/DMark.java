/*
 * Holds the header bits of a message: a 2-bit command, a flag choosing the serial field length, a
 * 3-bit device-id length and a 2-bit data-length width, with each length stored as twice the bit
 * value so it counts characters. The hex constructor parses an incoming header. The field
 * constructor followed by assembleDMark builds an outgoing one.
 */
package com.dorvilin.meter.mqtt.entity;

import com.dorvilin.meter.mqtt.em.DCmd;
import com.dorvilin.meter.utils.MQTTUtils;

public class DMark {
    private String bin ;

    // 命令类型
    private DCmd cmd;

    // 编号长度
    private Integer sortl;

    private Integer didl;

    // 数据长度
    private Integer lenl;

    /**
     * Needs at least 8 bits after conversion. Bit 2 '0' gives sortl 2, anything else 4. For
     * example, bits 01 1 010 10 give sortl 4, didl 2*2=4 and lenl 2*2=4.
     */
    public DMark(String hex) {
        this.bin = MQTTUtils.hex2Bit(hex);
        this.cmd = DCmd.cmd(bin.substring(0,2));
        this.sortl = (bin.charAt(2) =='0' ? 1 :2 ) * 2 ;
        this.didl = MQTTUtils.bit2Int(bin.substring(3, 6)) * 2 ;
        this.lenl = MQTTUtils.bit2Int(bin.substring(6, 8)) * 2 ;
    }

    /**
     * bin stays null until assembleDMark fills it, so getBin returns null on a header built this
     * way until then.
     */
    public DMark( DCmd cmd,Integer sortl,Integer didl) {
        this.cmd = cmd;
        // 与解析构造同为字符数; 长度字段默认2字节 (选择, 可 setLenl)
        this.sortl = sortl ;
        this.didl = didl ;
        this.lenl = 4 ;
    }

    /**
     * Reverses the parse. sortl 2 writes '0' and any other value writes '1'. didl/2 goes into 3
     * bits, which hold at most 7, so didl can be at most 14. The bit string is cached in bin
     * before it is turned into hex.
     */
    public String assembleDMark(){
        String bin = new StringBuffer().append( cmd.getCmd() )
                .append( sortl == 2 ? "0" : "1")
                .append( MQTTUtils.int2Bit(didl / 2, 3) )
                .append( MQTTUtils.int2Bit(lenl / 2) ).toString();
        this.bin = bin ;
        return MQTTUtils.bit2Hex( this.bin );
    }

    /**
     * 计算长度
     * @param dlen
     * @return
     */
    public int datal(int dlen){
        // lenl is not subtracted. For example, dlen 20 with sortl 2 and didl 4 gives 14.
        return dlen - sortl - didl ;
    }

    public String getBin() {
        return bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public DCmd getCmd() {
        return cmd;
    }

    public void setCmd(DCmd cmd) {
        this.cmd = cmd;
    }

    public Integer getSortl() {
        return sortl;
    }

    public void setSortl(Integer sortl) {
        this.sortl = sortl;
    }

    public Integer getDidl() {
        return didl;
    }

    public void setDidl(Integer didl) {
        this.didl = didl;
    }

    public Integer getLenl() {
        return lenl;
    }

    public void setLenl(Integer lenl) {
        this.lenl = lenl;
    }
}
