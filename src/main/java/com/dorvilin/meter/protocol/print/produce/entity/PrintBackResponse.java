/*
 * Carries a print operation's outcome: a serial, a level, a state code, a message and a link flag.
 * The static factories fill all five fields through one private builder, so success, failure and
 * warning differ only in level, where the code comes from, and the link flag. Subclasses in this
 * package add operation-specific data on top.
 */
package com.dorvilin.meter.protocol.print.produce.entity;

import com.alibaba.fastjson.JSON;
import com.dorvilin.common.model.inter.JSONModel;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.PrintStateCode;

/**
 * 打印业务结果: level 0 成功 / 1 失败 / 2 警告 (PrintStateCode.BIZ_*)
 */
public class PrintBackResponse implements JSONModel {
    private Integer serial;
    /**
     * Defaults to success, so an instance built with the public constructor and never given a
     * level reports success.
     */
    private int level = PrintStateCode.BIZ_SUCCESS;
    private String code;
    private String msg;
    /**
     * True for success and warning and false for failure, because a warning still means the
     * printer answered.
     */
    private boolean linkResult;

    public PrintBackResponse() {
    }

    /**
     * This is the one place where all five fields are set, which keeps the factories consistent
     * with one another.
     */
    private static PrintBackResponse of(Integer serial, int level, String code, String msg, boolean linkResult) {
        PrintBackResponse response = new PrintBackResponse();
        response.setSerial(serial);
        response.setLevel(level);
        response.setCode(code);
        response.setMsg(msg);
        response.setLinkResult(linkResult);
        return response;
    }

    public static PrintBackResponse success(Integer serial) {
        // The code comes from PrintStateCode and the message from the success state, so only the
        // serial varies between success results.
        return of(serial, PrintStateCode.BIZ_SUCCESS, PrintStateCode.SUCCESS, MeterStateEnum.成功.getMsg(), true);
    }

    public static PrintBackResponse fail(Integer serial, String code, String msg) {
        return of(serial, PrintStateCode.BIZ_ERROR, code, msg, false);
    }

    public static PrintBackResponse fail(Integer serial, MeterStateEnum state) {
        // Unpacks the state enum into its code and message and reuses the string overload.
        return fail(serial, state.getCode(), state.getMsg());
    }

    /**
     * 警告: 打印机应答正常, 但状态异常 (缺纸, 开盖等)
     */
    public static PrintBackResponse warning(Integer serial, String code, String msg) {
        return of(serial, PrintStateCode.BIZ_WARNING, code, msg, true);
    }

    public static PrintBackResponse warning(Integer serial, MeterStateEnum state) {
        return warning(serial, state.getCode(), state.getMsg());
    }

    public Integer getSerial() {
        return serial;
    }

    public void setSerial(Integer serial) {
        this.serial = serial;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isLinkResult() {
        return linkResult;
    }

    public void setLinkResult(boolean linkResult) {
        this.linkResult = linkResult;
    }

    @Override
    public String toString() {
        // Prints the simple class name followed by the JSON of the runtime object, so subclass
        // fields appear as well.
        return getClass().getSimpleName() + JSON.toJSONString(this);
    }
}
