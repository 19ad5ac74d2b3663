/*
 * Parses a received hex frame string, held in builder, into a typed response. execute checks the
 * CRC, decodes the inner text with the offset, resolves the SealCommand, then creates the concrete
 * response class and lets its inner_execute fill fields from source_inner. It extends SealRequest
 * and reuses its fields for the parsed parts.
 */
package com.dorvilin.meter.seal.entity;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.seal.em.SealCommand;
import com.dorvilin.meter.seal.entity.inner.Offset;
import com.dorvilin.meter.seal.entity.inner.SealSign;
import com.dorvilin.meter.seal.utils.SealUtils;

import java.util.Objects;

public class SealResponse<T extends SealRequest, U extends SealResponse> extends SealRequest {

    private T request;

    public SealResponse() {
    }

    /**
     * Stores the whole received frame, markers included, in builder for execute to parse.
     */
    public SealResponse(Offset offset, String content) {
        super(offset);
        this.builder = new StringBuilder(content);
    }

    public SealResponse(Offset offset, T request, String content) {
        this(offset, content);
        this.request = request;
    }


    @Override
    public U execute() throws MeterException {
        // Characters 2 to 4, right after the leading 02, hold the sign.
        sign = new SealSign(this.builder.substring(2, 4));

        int inner_length = sign.inner_length();

        // Sign plus encoded body, the span the sender's CRC covers; e.g. inner_length 10 gives
        // substring(2, 14), 2 sign characters and 10 body characters.
        String crc_content = this.builder.substring(2, 4 + inner_length);

        String crc_count = SealUtils.verify(crc_content);

        // The CRC sits just before the trailing 03, in the last four to two characters.
        String crc_data = this.builder.substring(this.builder.length() - 4, this.builder.length() - 2);
        if (!crc_count.equalsIgnoreCase(crc_data)) {
            System.err.printf("crc_content:[%s] crc_count:[%s] crc_data[%s]%n", crc_content, crc_count, crc_data);
            throw new MeterException(MeterStateEnum.SL_CRC检查错误);
        }

        // Dropping the first 2 characters removes the sign and leaves the encoded body.
        cryption_inner = crc_content.substring(2);
        this.source_inner = new StringBuilder().append(SealUtils.decode(cryption_inner, offset));

        String command_hex = this.source_inner.substring(0, 2);
        // The command is looked up from the first decoded byte together with the sign's binary
        // form.
        command = SealCommand.hex(command_hex, this.sign.getBinary());

        U u = (U) this;

        try {
            // A linked request picks the response type from its own type argument; otherwise the
            // command's response class is used. If creation fails the error is printed and u stays
            // this plain instance, whose inner_execute does nothing.
            Class<U> clazz = Objects.nonNull(this.request) ?
                    this.request.responseClass() : command.getResponseClass();
            u = clazz.newInstance();

            u.setRequest(this.request);

            u.command = this.command;
            u.sign = this.sign;
            u.builder = this.builder;
            u.source_inner = this.source_inner;
        } catch (Exception e) {
            e.printStackTrace();
        }

        u.inner_execute();

        return u;
    }

    @Override
    protected void inner_execute() {

    }


    public T getRequest() {
        return request;
    }

    public void setRequest(T request) {
        this.request = request;
    }
}
