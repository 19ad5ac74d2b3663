/*
 * Builds the printable receipt for a log record and offers static helpers that turn numbers, text
 * and barcodes into the hex pieces of print blocks. Total_Log stores the record, printCalculate
 * rebuilds printContents from it, and getPrintContents returns the result. The receipt is laid out
 * through PrintDataRequest, and its assembled hex becomes a single PrintContent.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.device._inner.DLOGContent;
import com.dorvilin.common.model.inter.JSONModel;
import com.dorvilin.common.utils.Base64Utils;
import com.dorvilin.common.utils.DateUtils;
import com.dorvilin.meter.protocol.print.PrintFactory;
import com.dorvilin.meter.protocol.print.PrintGeneralFactory;
import com.dorvilin.meter.protocol.print.entity.data.PrintDataRequest;
import com.dorvilin.meter.utils.ByteUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 交易内容 (此处只有打印部分): 由日志记录生成小票, 以及打印块的 hex 工具
 */
public class TradeContent implements JSONModel {

    private DLOGContent log;
    private List<PrintContent> printContents = new ArrayList<>();

    /**
     * 1 字节 hex (低字节)
     */
    public static String printCalculate_getX2(int value) {
        // Masks to the low byte first, so 0x1A5 gives the hex of 0xA5.
        return ByteUtils.int2Hex(value & 0xFF, 2);
    }

    /**
     * 2 字节小端 hex, 如 384 -> "8001"
     */
    public static String printCalculate_getX4(int value) {
        // Masks to 16 bits before converting, so values above 65535 wrap; 384 is 0x0180, written
        // low byte first.
        return ByteUtils.completeBytes(value & 0xFFFF, 2);
    }

    /**
     * 文本 (打印字符集) + 00 结束符
     */
    public static String printCalculate_GetTextHex(String text) {
        return printCalculate_GetTextHex(text, PrintFactory.getInstance().charset());
    }

    public static String printCalculate_GetTextHex(String text, Charset charset) {
        return ByteUtils.toHexString(text.getBytes(charset)) + "00";
    }

    /**
     * 条码内容 + 00 结束符
     */
    public static String printCalculate_GetBarcodeHex(byte[] content) {
        return ByteUtils.toHexString(content) + "00";
    }

    public TradeContent Total_Log(DLOGContent log) {
        this.log = log;
        return this;
    }

    /**
     * 日志小票。内容: 标题, FID, 类型, 交易时间 (tradeDate 为毫秒),
     * 再打印日志内容 (Base64 gzip 压缩时先解压) 原文, 自动换行; 一份, 纸宽取 TMS 27 (0 为 48)
     */
    public TradeContent printCalculate() {
        // Reset first so that a repeated call, or a null log, never leaves old receipts behind.
        printContents = new ArrayList<>();
        if (log == null) {
            return this;
        }
        PrintGeneralFactory factory = PrintGeneralFactory.getInstance();
        PrintDataRequest request = new PrintDataRequest();
        request.Input_String(null, factory.dict("销售"), null);
        request.Input_String("FID", null, String.valueOf(log.getFid()));
        request.Input_String("Type", null, String.valueOf(log.getLogType()));
        // The date row is left out entirely when the log has no trade date.
        if (log.getTradeDate() != null) {
            request.Input_String(factory.dict("日期"), null, DateUtils.getFormatDate(new Date(log.getTradeDate()), "yyyy-MM-dd HH:mm:ss"));
        }
        request.Input_String(text(log.getLog()), true);
        request.Input_String(null, factory.dict("完"), null);
        request.Input_String();
        int width = GlobalPara.getInstance().getTMS(27);
        printContents.add(new PrintContent(1, request.assembler().toString(), width != 0 ? width : 48));
        return this;
    }

    private static String text(String log) {
        if (log == null) {
            // A null log prints an empty body instead of failing.
            return "";
        }
        try {
            // Any RuntimeException from decoding falls back to the raw text, so plain logs still
            // print.
            return Base64Utils.ungzipString(log);
        } catch (RuntimeException e) {
            return log;
        }
    }

    public List<PrintContent> getPrintContents() {
        return printContents;
    }
}
