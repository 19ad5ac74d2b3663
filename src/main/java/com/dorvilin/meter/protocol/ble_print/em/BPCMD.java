/*
 * Lists the print-scale commands, each with its key number, its request command byte in hex and
 * the class that parses its reply. get_bpcmd maps a received command byte back to its entry.
 */
package com.dorvilin.meter.protocol.ble_print.em;

import com.dorvilin.meter.protocol.ble_print.entity.disassembly.*;

import org.apache.commons.lang3.StringUtils;

/**
 * 蓝牙打印秤指令：编号（KEY 用）、请求命令字（ASCII，hex）、响应类型。
 * 应答帧与请求同命令字（与 AD 板相同）。
 * 读取类指令（MAC、版本、重量）无专属响应类，应答 'P' + ASCII 文本，见 ReadResponseBPPDResponse。
 */
public enum BPCMD {
    Set_Zero(1, "5A", SetZeroBPPDResponse.class),                            // 'Z'
    Set_Peeled_Zero(2, "54", SetPeeledZeroBPPDResponse.class),               // 'T'
    Set_Weighing_Model(3, "4D", SetWeighingModelBPPDResponse.class),         // 'M'
    Obtain_MAC(4, "6D", ReadResponseBPPDResponse.class),                     // 'm'
    Obtain_Version(5, "76", ReadResponseBPPDResponse.class),                 // 'v'
    Obtain_Weight_Master(6, "63", ReadResponseBPPDResponse.class),           // 'c'
    Power_Off(7, "58", PowerOffBPPDResponse.class),                          // 'X'
    Write_Data(8, "57", WriteDataBPPDResponse.class),                        // 'W'
    Write_PLU(9, "70", WritePLUBPPDResponse.class),                          // 'p'
    Read_LOG(10, "6C", ReadLOGBPPDResponse.class),                           // 'l'
    ;

    /**
     * These numbers, 1 to 10, are what BPPackAssemblyResponse.command() returns for the reply key.
     */
    private final int no;
    private final String request_hex;
    private final Class clazz;

    BPCMD(int no, String request_hex, Class clazz) {
        this.no = no;
        this.request_hex = request_hex;
        this.clazz = clazz;
    }

    public int getNo() {
        return no;
    }

    public String getRequest_hex() {
        return request_hex;
    }

    public Class getClazz() {
        return clazz;
    }

    /**
     * 按数值匹配命令字（调用方给出的 hex 为小写且不补零），未知为 null
     */
    public static BPCMD get_bpcmd(String hex) {
        // Blank or null input returns null before any parsing, but non-hex text makes parseInt
        // throw NumberFormatException, which is not caught here.
        if (StringUtils.isBlank(hex)) return null;
        int val = Integer.parseInt(hex.trim(), 16);
        for (BPCMD bpcmd : values()) {
            // The match is numeric, so "5a", "5A" and "05a" all resolve to Set_Zero. Each call
            // parses every entry again.
            if (Integer.parseInt(bpcmd.request_hex, 16) == val) {
                return bpcmd;
            }
        }
        return null;
    }
}
