/*
 * Base for seal requests, which execute turns into a hex frame string. Subclasses pass offset,
 * command and sign in the constructor and append their body in inner_execute; execute encodes that
 * inner text with the offset, adds the signed length and a CRC, and wraps the result in 02 and 03.
 * The first type argument is what execute returns, the second is the matching response class.
 */
package com.dorvilin.meter.seal.entity;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.model.base.JSONMeter;
import com.dorvilin.meter.seal.em.SealCommand;
import com.dorvilin.meter.seal.entity.inner.Offset;
import com.dorvilin.meter.seal.entity.inner.SealSign;
import com.dorvilin.meter.seal.utils.SealUtils;

import java.lang.reflect.ParameterizedType;

public abstract class SealRequest<T extends SealRequest, U extends SealResponse> implements JSONMeter {


    protected Offset offset;
    protected SealCommand command;
    protected SealSign sign;

    /**
     * Plain inner text: command code first, then the subclass body, before SealUtils.encode.
     */
    protected StringBuilder source_inner;

    protected String cryption_inner;

    /**
     * Holds the finished frame after execute; over() reads it.
     */
    protected StringBuilder builder;


    public SealRequest() {
    }

    public SealRequest(Offset offset) {
        this.offset = offset;
    }

    public SealRequest(Offset offset, SealCommand command, SealSign sign) {
        this(offset);
        this.command = command;
        this.sign = sign;
    }


    /**
     * Must run before over(), which otherwise reads a null builder; each call builds source_inner
     * and builder anew.
     */
    public T execute() throws MeterException {
        source_inner = new StringBuilder(command.getCommand());
        inner_execute();
        cryption_inner = SealUtils.encode(source_inner.toString(), offset);
        // appendLength receives the encoded text, not source_inner.
        String sign = this.sign.appendLength(cryption_inner).sign().getBinary();
        // The CRC covers sign plus encoded body; the 02 and 03 markers lie outside it.
        String crc = SealUtils.verify(sign + cryption_inner);
        builder = new StringBuilder().append("02").append(sign).append(cryption_inner).append(crc).append("03");
        return (T) this;
    }

    protected abstract void inner_execute();

    public String over() {
        return builder.toString();
    }

    public StringBuilder getSource_inner() {
        return source_inner;
    }

    public String getCryption_inner() {
        return cryption_inner;
    }


    /**
     * Reads the second type argument of the direct generic superclass, so it works only when the
     * concrete class extends SealRequest directly with concrete type arguments, as the cmd classes
     * do.
     */
    public <U extends SealResponse> Class<U> responseClass() {
        ParameterizedType parameterizedType = (ParameterizedType) this.getClass().getGenericSuperclass();
        return (Class<U>) parameterizedType.getActualTypeArguments()[1];
    }
}
