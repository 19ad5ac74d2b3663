/*
 * Outcome of a TCP client request. Success carries the reply bytes with result true; failure
 * carries a MeterStateEnum with result false. The success and fail factories keep these pairs
 * consistent, while the setters change one field at a time.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.inter.GJSONModel;
import com.dorvilin.meter.exp.MeterStateEnum;

import io.swagger.annotations.ApiModelProperty;

public class TCPClientResponse implements GJSONModel {

    @ApiModelProperty(value = "请求状态结果",name = "result")
    private boolean result;

    @ApiModelProperty(value = "失败错误信息",name = "state")
    private MeterStateEnum state;

    @ApiModelProperty(value = "响应字节流",name = "response")
    private byte[] response;

    public TCPClientResponse() {
    }

    public TCPClientResponse(byte[] response) {
        result = true;
        this.response = response;
    }

    public TCPClientResponse(MeterStateEnum state) {
        result = false;
        this.state = state;
    }

    public static TCPClientResponse success(byte[] response){
        return new TCPClientResponse(response);
    }

    /**
     * Without an explicit state, failure uses TCP_Client通讯失败.
     */
    public static TCPClientResponse fail(){
        return fail(MeterStateEnum.TCP_Client通讯失败);
    }

    public static TCPClientResponse fail( MeterStateEnum state){
        return new TCPClientResponse(state);
    }

    /**
     * Decodes the bytes with the platform default charset; a failed response gives an empty
     * string.
     */
    public String response(){
        return result ?  new String(response) : "";
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public MeterStateEnum getState() {
        return state;
    }

    public void setState(MeterStateEnum state) {
        this.state = state;
    }

    public byte[] getResponse() {
        return response;
    }

    public void setResponse(byte[] response) {
        this.response = response;
    }
}
