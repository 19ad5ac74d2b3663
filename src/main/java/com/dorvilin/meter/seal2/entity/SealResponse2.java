/*
 * Parses a received hex frame back into a typed response. The constructor stores the raw text.
 * execute checks the "02"/"03" framing, the declared length and the CRC, then finds the command
 * from the response code. It creates the concrete response class by reflection, copies the frame
 * state and the originating request into it, and runs that instance's inner_execute to decode the
 * payload. The fields inherited from SealRequest2 are reused, so builder holds the received frame
 * rather than an outgoing one.
 */
package com.dorvilin.meter.seal2.entity;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.seal2.em.SealCommand2;
import com.dorvilin.meter.utils.CrcUtils;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class SealResponse2<T extends SealRequest2, U extends SealResponse2> extends SealRequest2 {

    private T request;

    public SealResponse2() {

    }

    public SealResponse2(String content) {
        this.builder = new StringBuilder(content);
    }

    public SealResponse2(T request, String content) {
        this(content);
        this.request = request;
    }

    @Override
    public U execute() throws MeterException {
        String accept = this.builder.toString();
        if (StringUtils.isBlank(accept) || !accept.startsWith("02") || !accept.endsWith("03")) {
            throw new MeterException(MeterStateEnum.SL_数据格式错误);
        }
        //CRC长度校验
        int length = Integer.parseInt(this.builder.substring(2, 6), 16) * 2;
        // The four hex characters after "02" give the frame length in bytes; doubled, they must
        // equal the string length, e.g. "02000681xx03" declares 6 and has 12 characters.
        if (length != this.builder.length()) {
            throw new MeterException(MeterStateEnum.SL_CRC长度无效);
        }
        //CRC检验码比较
        String inner_crc = this.builder.substring(this.builder.length() - 4, this.builder.length() - 2);
        // The inner text runs from the length field up to the two CRC characters, the same span
        // SealRequest2 hashes; unlike the request side, it starts with the length field, not the
        // command code, when inner_execute runs.
        this.source_inner = new StringBuilder(this.builder.substring(2, this.builder.length() - 4));
        String count_crc = CrcUtils.crc(this.source_inner.toString());//CRC检验
        if (!count_crc.equalsIgnoreCase(inner_crc)) {
            System.err.printf("count_crc:[%s] inner_crc:[%s] source_inner: [%s]%n",count_crc,inner_crc,this.source_inner);
            throw new MeterException(MeterStateEnum.SL_CRC检查错误);
        }
        // The command code sits right after the length field; an unknown code leaves command null,
        // which only fails below when no request is attached.
        this.command = SealCommand2.responseCommand(this.builder.substring(6, 8));
        U u = (U)this;
        try {
            // The request's declared response type takes priority over the command's. If none is
            // found or it cannot be made, the frame is refused.
            Class<U> clazz = Objects.nonNull(request) ?  request.responseClass() : command.getResponseClass();
            // newInstance needs an accessible no-arg constructor on the chosen class.
            u = clazz.newInstance();
            u.setRequest(this.request);
            u.command = this.command;
            u.builder = this.builder;
            u.source_inner = this.source_inner;
        } catch (Exception e) {
            throw new MeterException(e, MeterStateEnum.SL_指令不存在);
        }
        // Payload decoding runs on the new instance, not on this one, so subclass parsing sees the
        // copied fields.
        u.inner_execute();
        return u;
    }

    public T getRequest() {
        return request;
    }

    public void setRequest(T request) {
        this.request = request;
    }
}
