/*
 * Defines a print request tied to its response type, with defaults a request overrides: printType
 * throws a MeterException for an invalid print type until overridden, assembler returns an empty
 * buffer, and timeOut does nothing.
 */
package com.dorvilin.meter.protocol.print.entity._interface;

import com.dorvilin.common.model.inter.JSONModel;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.em.PrintType;

public interface IPrintRequest<T extends IPrintResponse> extends JSONModel {
        /**打印类型
        * @return com.dorvilin.meter.protocol.print.em.PrintType
        */
        default PrintType printType() throws MeterException {
                throw new MeterException(MeterStateEnum.无效打印类型);
        }
        /**请求报文
        * @return java.lang.StringBuffer
        */
        default StringBuffer assembler(){
                return new StringBuffer();
        }

        /**超时方法
        */
        default void timeOut(){};

}
