/*
 * Carries one weighing-module result; success takes both code and message from the success state,
 * and fail keeps the given code and message with null data.
 */
package com.dorvilin.meter.call.entity;

import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.utils.ByteUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 秤重模块结果 (fastjson 输出 code/msg/data); 成功时 code 取 MeterStateEnum.成功
 */
public class Response {

    private String code;
    private String msg;
    private String data;

    public Response(String code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static Response success(String data) {
        return new Response(MeterStateEnum.成功.getCode(), MeterStateEnum.成功.getMsg(), data);
    }

    public static Response fail(String code, String msg) {
        return new Response(code, msg, null);
    }

    /**
     * data (hex) 转 ASCII 文本; 无数据时为 ""
     */
    public String hexToStr() {
        // Null, empty or whitespace-only data, which includes every fail result, gives "" without
        // decoding.
        return StringUtils.isBlank(data) ? "" : ByteUtils.hex2Ascii(data);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
