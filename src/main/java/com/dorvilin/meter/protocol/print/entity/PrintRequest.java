/*
 * Holds one hex print payload and hands it out in pieces. The caller sets a chunk size with
 * setSubContentLength, then calls cmd repeatedly. Each call slices the next range from content at
 * the end cursor and, unless assemble is off, wraps it with frame using the mark of printType().
 * isEnd and sendEnd report when the cursor reaches the content length. The link and callback
 * travel with the request but stay out of fastjson output, and upgrade also answers ratio().
 */
package com.dorvilin.meter.protocol.print.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.print.PrintCommunication;
import com.dorvilin.meter.protocol.print.entity._interface.IPrintRequest;
import com.dorvilin.meter.protocol.print.link.IPrintBack;
import com.dorvilin.meter.utils.CrcUtils;
import com.dorvilin.meter.utils.ByteUtils;

/**
 * 打印请求: content 为 hex 内容, cmd() 每次取出下一段并组成一帧。
 * 帧格式 (如开包 "024000"):
 * 02 | 标志 1 字节 | 长度 1 字节 (内容字节数, 至多 255) | 内容 | 校验 1 字节 (内容字节和的低字节, 仅内容非空时)。
 * 不组包 (assemble=false) 时直接发送原始内容段。
 */
public class PrintRequest<T extends PrintResponse> implements IPrintRequest<T> {

    /**
     * Kept out of JSON because these are live runtime objects, not request data.
     */
    @JSONField(serialize = false, deserialize = false)
    private PrintCommunication communication;
    @JSONField(serialize = false, deserialize = false)
    private IPrintBack printBack;

    // shake 请求也读取 content.length(), 默认 ""
    private String content = "";
    // 已发送到的位置 (hex 字符)
    private int end;
    // 下一段长度 (hex 字符)
    private int subContentLength;

    private boolean all;
    private boolean first = true;
    private boolean assemble = true;
    private boolean upgrade;
    private boolean shake;
    private boolean sdk;

    public PrintRequest() {
    }

    /**
     * 下一帧: content[end, end + subContentLength), 随后 end 后移
     */
    public String cmd() throws MeterException {
        // Negative lengths clamp to zero and the end is capped at the content length. For example,
        // content "AABBCCDD" with end 0 and length 4 gives to=4 and "AABB"; the next call gives
        // "CCDD", and any later call gives an empty slice. With the default length 0, the cursor
        // never moves.
        int to = Math.min(content.length(), end + Math.max(subContentLength, 0));
        // min(end, to) keeps substring valid if content was replaced by a shorter string after
        // sending, because setContent does not reset end.
        String sub = content.substring(Math.min(end, to), to);
        end = to;
        if (!assemble) {
            return sub;
        }
        // An empty slice still yields a header-only frame, "02" + mark + "00", with no checksum
        // appended.
        return frame(printType().getMark(), sub);
    }

    /**
     * 02 | mark | len | payload | crc (仅 payload 非空时)
     */
    public static String frame(String mark, String payload) {
        // The length counts bytes at two hex characters each, so a 6-character payload encodes 3.
        String len = ByteUtils.int2Hex(payload.length() / 2, 2);
        return "02" + mark + len + payload + (payload.isEmpty() ? "" : CrcUtils.crc(payload));
    }

    /**
     * 设置下一段长度 (hex 字符, 打印机缓冲字节数 × 2)
     */
    public void setSubContentLength(int subContentLength) {
        this.subContentLength = subContentLength;
    }

    public int getEnd() {
        return end;
    }

    /**
     * 内容已全部取出 (打印机侧结束)
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isEnd() {
        // Empty content counts as finished before any cmd call.
        return end >= content.length();
    }

    /**
     * 发送完毕; 与 isEnd 同一判断
     */
    public boolean sendEnd() {
        return isEnd();
    }

    /**
     * 是否报告进度 (升级类请求)
     */
    public boolean ratio() {
        return upgrade;
    }

    public PrintCommunication getCommunication() {
        return communication;
    }

    public void setCommunication(PrintCommunication communication) {
        this.communication = communication;
    }

    public IPrintBack getPrintBack() {
        return printBack;
    }

    public void setPrintBack(IPrintBack printBack) {
        this.printBack = printBack;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isAssemble() {
        return assemble;
    }

    public void setAssemble(boolean assemble) {
        this.assemble = assemble;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public boolean isShake() {
        return shake;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    public boolean isSdk() {
        return sdk;
    }

    public void setSdk(boolean sdk) {
        this.sdk = sdk;
    }
}
