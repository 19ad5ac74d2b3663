/*
 * Builds an outgoing command frame as a hex string. execute starts the inner data with the
 * command's request code and lets subclasses append their payload in inner_execute. It then
 * prefixes a byte count, appends a CRC of that length-plus-inner text and wraps everything in "02"
 * and "03"; over returns the finished frame. The type parameters name the concrete request and its
 * response, which responseClass reads back for SealResponse2.
 */
package com.dorvilin.meter.seal2.entity;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.model.base.JSONMeter;
import com.dorvilin.meter.seal.entity.SealResponse;
import com.dorvilin.meter.seal2.em.SealCommand2;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.CrcUtils;

import java.lang.reflect.ParameterizedType;

public class SealRequest2<T extends SealRequest2, U extends SealResponse2> implements JSONMeter {

    protected SealCommand2 command;
    protected StringBuilder source_inner;
    protected StringBuilder builder;

    public SealRequest2() {

    }

    public SealRequest2(SealCommand2 command) {
        this.command = command;
    }

    public T execute() throws MeterException {
        this.source_inner = new StringBuilder(command.getRequestCommand());
        inner_execute(); //内部参数填充
        // The frame's byte count is the inner bytes (two hex chars each) plus five. Example: a
        // bare UID读取 request has inner "01", so 1 + 5 = 6, written into a four-character slot at
        // the front.
        String length = ByteUtils.int2Hex((this.source_inner.length() / 2) + 5, 4);//内层长度
        this.source_inner.insert(0,length);
        String crc = CrcUtils.crc(this.source_inner.toString());//CRC检验
        this.builder = new StringBuilder("02")
                .append(this.source_inner)
                .append(crc).append("03");
        return (T)this;
    }


    /**
     * Subclass hook that appends payload hex to source_inner; it runs after the command code is
     * placed and before the length is counted.
     */
    protected void inner_execute(){}
    public String over(){
        return this.builder.toString();
    }
    public StringBuilder getSource_inner() {
        return source_inner;
    }

    /**
     * The concrete class must extend SealRequest2 directly with type arguments, or the cast to
     * ParameterizedType fails; index 1 is the response type.
     */
    public <U extends SealResponse> Class<U> responseClass() {
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class<U>) parameterizedType.getActualTypeArguments()[1];
    }
}
