package com.dorvilin.meter.protocol.print.em;

import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.utils.ByteUtils;

/**
 * 打印类型 = 帧标志字节, 如开包 "024000" (打印数据 = 0x40):
 * 位6 打印流 (低位 0 数据 / 1 交易), 位5 指令, 位4 文件下载 (低位 0 位图 / 1 字库 / 2 固件)
 */
public enum PrintType {
    PRINT_DATA("01000000", "打印数据"),
    PRINT_TRADE("01000001", "交易打印"),
    PRINT_CMD("00100000", "指令"),
    PRINT_BITMAP("00010000", "位图下载"),
    PRINT_FONT("00010001", "字库下载"),
    PRINT_UPGRADE("00010010", "固件升级");

    private String bitVal;
    private String description;

    PrintType(String bitVal, String description) {
        this.bitVal = bitVal;
        this.description = description;
    }

    public String getBitVal() {
        return bitVal;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 标志字节 hex, 如 PRINT_DATA -> "40"
     */
    public String getMark() {
        return ByteUtils.int2Hex(Integer.parseInt(bitVal, 2), 2);
    }

    /**
     * 开包帧: 无内容的一帧, 如 "024000"; 打印机以缓冲大小应答
     */
    public String init() {
        return PrintRequest.frame(getMark(), "");
    }
}
