/*
 * Maps the 2-bit command field of a data mark to query, discard or send.
 */
package com.dorvilin.meter.mqtt.em;

import org.apache.commons.lang3.StringUtils;

/**
 *  数据命令 (DMark 高2位), 同 wifi CMDConstant
 */
public enum DCmd {
    REQ("01","查询"),
    DEL("10","废弃"),
    SEND("11","发送"),;
    private String cmd;
    private String description;
    private DCmd(String cmd, String description){
        this.cmd = cmd;
        this.description = description;
    }
    /**
     * Blank or unknown bits (such as "00") return null.
     */
    public static DCmd cmd(String cmd){
        // Comparison is exact, so "1" or " 11" also return null; "11" gives SEND.
        if(StringUtils.isNotBlank(cmd)){
            for(DCmd dcmd:DCmd.values()){
                if(cmd.equals(dcmd.getCmd())){
                    return dcmd;
                }
            }
        }
        return null;
    }

    public String getCmd() {
        return cmd;
    }

    public String getDescription() {
        return description;
    }
}
