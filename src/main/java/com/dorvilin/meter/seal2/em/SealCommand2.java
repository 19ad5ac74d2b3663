/*
 * Maps each command of this protocol to its number, the two-hex-digit codes used in request and
 * response frames, and the request and response classes. SealRequest2 puts the request code at the
 * start of a frame's inner data. SealResponse2 reads the response code back out of a received
 * frame with responseCommand, and when no request is attached it builds the response through
 * getResponseClass. All three lookups return null rather than throwing when nothing matches.
 */
package com.dorvilin.meter.seal2.em;

import com.dorvilin.meter.seal2.cmd.BreakLinkRequest;
import com.dorvilin.meter.seal2.cmd.BreakLinkResponse;
import com.dorvilin.meter.seal2.cmd.ObtainUIDRequest;
import com.dorvilin.meter.seal2.cmd.ObtainUIDResponse;
import com.dorvilin.meter.seal2.cmd.WriteEncryptRequest;
import com.dorvilin.meter.seal2.cmd.WriteEncryptResponse;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public enum SealCommand2 {
    UID读取(0x07, "01", "81", ObtainUIDRequest.class, ObtainUIDResponse.class),
    密码数据下载(0x08, "02", "82", WriteEncryptRequest.class, WriteEncryptResponse.class),
    结束通讯(0x09, "03", "83", BreakLinkRequest.class, BreakLinkResponse.class)
    ;

    private final Integer no;
    /**
     * Two hex characters placed first in an outgoing frame's inner data; in every constant the
     * response code is this code with its first digit changed from 0 to 8.
     */
    private final String requestCommand;
    private final String responseCommand;
    private final Class requestClass;
    /**
     * SealResponse2.execute instantiates this through a no-arg constructor when the response has
     * no request attached.
     */
    private final Class responseClass;

    SealCommand2(Integer no, String requestCommand, String responseCommand, Class requestClass, Class responseClass) {
        this.no = no;
        this.requestCommand = requestCommand;
        this.responseCommand = responseCommand;
        this.requestClass = requestClass;
        this.responseClass = responseClass;
    }

    /**
     * Linear scan over values(); a null argument or an unknown number gives null, so callers must
     * check the result.
     */
    public static SealCommand2 no(Integer no) {
        if (Objects.nonNull(no)) {
            for (SealCommand2 value : values()) {
                if (Objects.nonNull(value.no) && value.no.equals(no)) {
                    return value;
                }
            }

        }
        return null;
    }

    /**
     * Matching uses contains, not equals, so a partial code such as "1" returns the first constant
     * whose code includes it, here UID读取; blank or unmatched input gives null.
     */
    public static SealCommand2 requestCommand(String command) {
        if (StringUtils.isNotBlank(command)) {
            for (SealCommand2 value : values()) {
                if (value.requestCommand.contains(command)) {
                    return value;
                }
            }

        }
        return null;
    }

    /**
     * SealResponse2.execute passes the two characters after the frame's length field; with the
     * same containment match, "83" yields 结束通讯 and an unknown code yields null.
     */
    public static SealCommand2 responseCommand(String command) {
        if (StringUtils.isNotBlank(command)) {
            for (SealCommand2 value : values()) {
                if (value.responseCommand.contains(command)) {
                    return value;
                }
            }

        }
        return null;
    }

    public Integer getNo() {
        return no;
    }

    public String getRequestCommand() {
        return requestCommand;
    }

    public String getResponseCommand() {
        return responseCommand;
    }

    public Class getRequestClass() {
        return requestClass;
    }

    public Class getResponseClass() {
        return responseClass;
    }
}
