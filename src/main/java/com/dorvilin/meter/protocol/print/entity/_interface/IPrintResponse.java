package com.dorvilin.meter.protocol.print.entity._interface;

import com.dorvilin.common.model.inter.JSONModel;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.produce.entity.PrintBackResponse;

/**
 * checkResponse, parse, parseCheck and callBack must be implemented; the other hooks default to
 * doing nothing or accepting.
 */
public interface IPrintResponse<T extends PrintBackResponse,U extends PrintRequest> extends JSONModel {
    /**组装返回报文封装
     * @param response
     * @param request
     */
    default void responseBody(T response,U request) throws MeterException {

    }

    /**报文校验
    * @return boolean
    */
    boolean checkResponse(String result) throws MeterException;

    /**报文解析
    * @param msg
    * @return java.lang.String
    */
    String parse(String msg) throws MeterException;

    /**最终校验
    * @param request
    * @return boolean
    */
    boolean parseCheck(U request) throws MeterException;

    /**结果接口回调
    * @param data
    * @param request
    */
    void callBack(String data,U request);

    /**将解析接报文赋值
    * @param request
    */
    default void analysis(U request){

    }

    /**报文校验
     * @return boolean
     */
    default boolean analysisCheck(PrintRequest request) throws MeterException{
        // Accepts every request unless overridden.
        return true;
    }

}
