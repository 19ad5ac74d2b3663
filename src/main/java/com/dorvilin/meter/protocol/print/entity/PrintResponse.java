/*
 * Parses a printer's hex-encoded reply frame and drives the next step of a print exchange.
 * callBack is the entry point: it validates the raw text, handles the handshake case, then uses
 * parse to split the frame into mark, length, state, buffer and receive counts, body and CRC, and
 * parseCheck to turn the state byte into an outcome. After analysis and analysisCheck run on the
 * body, the request's flags decide whether to send the next command, wait for more replies, or
 * finish by building a typed result through reflexResponse. The parseLength, parseBytes and
 * parseText helpers read the body in sequence through the shared subContent cursor. The cache
 * field carries an incomplete frame over to the next reply, so the replies of one exchange are
 * expected to reach the same instance in order.
 */
package com.dorvilin.meter.protocol.print.entity;

import com.dorvilin.common.utils.SystemtUtils;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterPrintThermalException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.exp.MeterWarningException;
import com.dorvilin.meter.protocol.print.PrintFactory;
import com.dorvilin.meter.protocol.print.PrintGeneralFactory;
import com.dorvilin.meter.protocol.print.PrintStateCode;
import com.dorvilin.meter.protocol.print.entity._interface.IPrintResponse;
import com.dorvilin.meter.protocol.print.produce.entity.PrintBackResponse;
import com.dorvilin.meter.protocol.print.produce.entity.ShankResponse;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.PrintUtils;

import java.lang.reflect.ParameterizedType;
import java.math.BigInteger;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * T must be fixed by a concrete subclass, because reflexResponse reads it from the generic
 * superclass declaration to create the result object.
 */
public class PrintResponse<T extends PrintBackResponse, U extends PrintRequest> implements IPrintResponse<T, U> {

    // 同步编号
    private Integer serial;

    /**
     * Parsed from the second frame byte, the two hex characters right after the 02 start marker.
     */
    private PrintMark mark;

    // 数据包内容长度
    private int contentLength;

    // 主体内容 内容不包含开始标志 内容标志 内容长度 以及 校验
    private String content;

    // 处理的内容
    private String subContent;

    // CRC 校验 内容之后
    private String crc;

    // 返回状态
    private String state;

    // 最大缓冲字节数
    private Integer bufferLength;

    // 收到的数据包长度
    private Integer receiveLength;

    // 缓存字符
    private String cache = "";

    public PrintResponse() {
    }

    public Integer getSerial() {
        return serial;
    }

    public void setSerial(Integer serial) {
        this.serial = serial;
    }

    public PrintMark getMark() {
        return mark;
    }

    public void setMark(PrintMark mark) {
        this.mark = mark;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Integer getBufferLength() {
        return bufferLength;
    }

    /**
     * Converts the stored count, which parse keeps in hex characters, back to bytes: a buffer byte
     * of 0x40 is stored as 128 and returned here as 64.
     */
    public Integer bufferLength() {
        return this.bufferLength / 2;
    }

    public void setBufferLength(Integer bufferLength) {
        this.bufferLength = bufferLength;
    }

    public Integer getReceiveLength() {
        return receiveLength;
    }

    public void setReceiveLength(Integer receiveLength) {
        this.receiveLength = receiveLength;
    }


    @Override
    public String toString() {
        return "PrintResponse{" +
                "serial=" + serial +
                '\'' +
                ", mark=" + (mark != null ? mark.toString() : "") +
                ", contentLength=" + contentLength +
                ", content='" + content + '\'' +
                ", subContent='" + subContent + '\'' +
                ", crc='" + crc + '\'' +
                ", state='" + state + '\'' +
                ", bufferLength=" + bufferLength +
                ", receiveLength=" + receiveLength +
                ", cache='" + cache + '\'' +
                '}';
    }

    /**
     * Entry point for each raw reply; the failure paths call sendSuccess and report a fail or
     * warning through the print callback, when one is set, instead of rethrowing.
     */
    @Override
    public void callBack(String responseStr, U request) {
        try {
            // While a handshake upgrade is running, replies are ignored, so no field of this
            // object changes.
            if(PrintGeneralFactory.getInstance().isShakeUpgrade()){
                return;
            }
            this.serial = request.getCommunication().getSerial();
            // Progress is captured from the request's end flag and total content length before the
            // reply is checked, and is reported further down only once a frame has parsed.
            ScheduleState schedule =new ScheduleState(this.serial,request.getEnd(),request.getContent().length());
            // Rejects a blank reply or one whose space-stripped text has an odd number of hex
            // digits; the MeterException lands in the fail branch below.
            checkResponse(responseStr);
            // Spaces are removed so that the offsets used by parse count exactly two characters
            // per byte.
            responseStr = responseStr.replace(" ", "");
            // A handshake reply carries ASCII text rather than a framed packet, so it bypasses
            // parse: the hex is decoded, trimmed and uppercased, and a version string containing U
            // completes the link, while anything else makes the request send its command again.
            if (request.isShake()) {
                // 握手
                request.getCommunication().sendSuccess();
                String version = new String(ByteUtils.fromHexAscii(responseStr)).trim().toUpperCase();
                if (version.contains("U")) {
                    SystemtUtils.sleep(1);
                    // The handshake result reuses the current serial and success code and carries
                    // the uppercased version text.
                    ShankResponse response = new ShankResponse();
                    response.setSerial(request.getCommunication().getSerial());
                    response.setCode(PrintStateCode.SUCCESS);
                    response.setLinkResult(true);
                    response.setVersion(version);
                    request.getPrintBack().responseBack(response);
                } else {
                    request.getCommunication().sendCmd(request.cmd(), request);
                }
                return;
            }
            // parse returns an empty string when no start marker was found and null when the frame
            // is still incomplete; both count as blank, so the method returns here and waits for
            // the next reply.
            responseStr = parse(responseStr);
            if (StringUtils.isBlank(responseStr)) {
                return;
            }
            // Any state other than 00 throws here, before the body is analysed.
            parseCheck(request);
            // With an empty body, as when the length byte is exactly 03 so only state, buffer and
            // receive bytes are present, analysis is skipped.
            if (StringUtils.isNotBlank(content)) {
                try {
                    analysis(request);
                    analysisCheck(request);
                } catch (MeterPrintThermalException e) {
                    // 打印机热敏异常：清空缓冲长度，返回警告码
                    this.bufferLength = 0;
                    // Because bufferLength was zeroed, the pause below runs and, if another
                    // command is sent, the request's sub-content length is set to 0; the exchange
                    // continues after the warning is reported.
                    SystemtUtils.sleep(2);
                    PrintUtils.debug(request.getCommunication().param(),e.getMessage());
                    request.getCommunication().sendSuccess();
                    if (Objects.nonNull(request.getPrintBack())) {
                        request.getPrintBack().responseBack(
                                PrintBackResponse.warning(request.getCommunication().getSerial(),
                                        e.getMeterState().getCode(),
                                        e.getMeterState().getMsg()
                                ));
                    }
                }
            }
            // A buffer count of zero, whether reported by the printer or set by the thermal
            // branch, adds a 100 ms pause before going on.
            if (this.bufferLength == 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                }
            }
            if(Objects.nonNull(request.getPrintBack())) {
                try {
                    // Failures in progress reporting are printed and swallowed so they cannot
                    // abort the exchange.
                    request.getPrintBack().schedule(schedule);
                }catch (Exception e){
                   e.printStackTrace();
                }
            }
            // In all-at-once mode nothing is sent until the request reports its end; intermediate
            // replies only update progress.
            if (request.isAll() && !request.isEnd()) {
                return;
            }
            // While this is the first reply or sendEnd is false, the next command goes out with
            // the sub-content length taken from getBufferLength, which is the hex-character count,
            // twice the printer's byte value.
            if (request.isFirst() || !request.sendEnd()) {
                request.setFirst(false);
                request.setSubContentLength(getBufferLength());
                request.getCommunication().sendCmd(request.cmd(), request);
                return;
            }
            // Final reply: after sendSuccess, this raw response is handed over when SDK or
            // original-response mode asks for it, then the typed result built by reflexResponse is
            // delivered.
            request.getCommunication().sendSuccess();
            if (Objects.nonNull(request.getPrintBack())) {
                if(request.isSdk() || request.getCommunication().originalResponse()) {
                    request.getPrintBack().responseBack(this);
                }
                T response = reflexResponse(request);
                request.getPrintBack().responseBack(response);
            }
        } catch (MeterWarningException e) {
            // 打印机异常：强制停止打印，返回警告码
            PrintUtils.debug(request.getCommunication().param(),e.getMessage());
            request.getCommunication().sendSuccess();
            if (Objects.nonNull(request.getPrintBack())) {
                request.getPrintBack().responseBack(
                        PrintBackResponse.warning(request.getCommunication().getSerial(),
                                e.getMeterState()
                        ));
            }
        } catch (MeterException e) {
            // 打印数据包不符合对象校验：终止打印
            PrintUtils.debug(request.getCommunication().param(),e.getMessage());
            request.getCommunication().sendSuccess();
            if (Objects.nonNull(request.getPrintBack())) {
                request.getPrintBack().responseBack(
                        PrintBackResponse.fail(request.getCommunication().getSerial(),
                                e.getMeterState().getCode(),
                                e.getMeterState().getMsg()
                        ));
            }
        } catch (Exception e) {
            // 应答无法解析：终止打印
            e.printStackTrace();
            // Any other exception, including one thrown by analysis or responseBody, is reported
            // as the invalid-response-body failure.
            request.getCommunication().sendSuccess();
            if (Objects.nonNull(request.getPrintBack())) {
                request.getPrintBack().responseBack(
                        PrintBackResponse.fail(request.getCommunication().getSerial(), MeterStateEnum.响应体无效));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public T reflexResponse(U request) throws MeterException {
        T response = null;
        try {
            // For a plain PrintResponse with no subclass the generic superclass is not
            // parameterized, so the cast fails; that failure, like a T without a public
            // no-argument constructor, becomes the reflection-failure MeterException.
            ParameterizedType type = (ParameterizedType) this.getClass().getGenericSuperclass();
            Class<T> clazz = (Class<T>) type.getActualTypeArguments()[0];
            response = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            throw new MeterException(MeterStateEnum.响应对象反射异常);
        }
        response.setSerial(request.getCommunication().getSerial());
        response.setCode(PrintStateCode.SUCCESS);
        // The link result is true only for state 00; when called from callBack, parseCheck has
        // already rejected every other state, so responseBody runs there.
        response.setLinkResult("00".equals(this.state));
        if (response.isLinkResult()) {
            responseBody(response, request);
        }
        return response;
    }

    @Override
    public boolean checkResponse(String responseStr) throws MeterException {
        System.out.printf("check_response_string --- >: %s%n", responseStr);
        if (StringUtils.isBlank(responseStr)) {
            throw new MeterException(MeterStateEnum.响应体不存在);
        }
        responseStr = responseStr.replace(" ", "");
        // Each byte is two hex digits, so an odd count after removing spaces cannot be a whole
        // frame.
        if (responseStr.length() % 2 != 0) {
            throw new MeterException(MeterStateEnum.响应体无效);
        }
        return true;
    }

    @Override
    public String parse(String responseStr) throws MeterException {
        // A cached partial frame is completed by this reply, whatever byte the reply starts with.
        responseStr = cache + responseStr;
        // Scans for the 02 start byte and drops anything before it; with no start byte the cache
        // is cleared so that old fragments do not reach later frames.
        int index = ByteUtils.indexOf(responseStr, "02");
        if (index == -1) {
            System.err.printf("--- 无效数据包：%s%n", responseStr);
            cache = "";
            return "";
        }
        responseStr = responseStr.substring(index);
        if (!responseStr.startsWith("02")) {
            System.err.printf("--- 无效数据包：%s%n", responseStr);
            return "";
        }
        try {
            // Frame layout in hex: 02, one mark byte, one length byte, that many content bytes,
            // then the CRC as whatever is left; the content starts with state, buffer count and
            // receive count bytes. Example: 02A104004010ABCC gives contentLength 8, state 00,
            // bufferLength 128, receiveLength 32, body AB and crc CC.
            this.mark = new PrintMark(responseStr.substring(2, 4));
            // contentLength, bufferLength and receiveLength are stored as hex-character counts,
            // twice the byte values.
            this.contentLength = Integer.parseInt(responseStr.substring(4, 6), 16) * 2;
            // The CRC is cut first: a frame shorter than 6 + contentLength characters throws here,
            // and the catch treats that as incomplete.
            this.crc = responseStr.substring(6 + this.contentLength);
            String content = responseStr.substring(6, 6 + this.contentLength);
            this.state = content.substring(0, 2);
            this.bufferLength = Integer.parseInt(content.substring(2, 4), 16) * 2;
            this.receiveLength = Integer.parseInt(content.substring(4, 6), 16) * 2;
            this.content = content.substring(6);
            // subContent starts as a copy of the body and is consumed by the parse helpers, while
            // content keeps the whole body.
            this.subContent = content.substring(6);
            cache = "";
            return responseStr;
        } catch (Exception e) {
            System.err.printf("数据包[%s]不完整缓存等待下次%n", responseStr);
            // The frame from its start byte is kept and prefixed to the next reply; returning null
            // makes callBack stop for now.
            cache = responseStr;
            return null;
        }
    }


    /**
     * Maps the state byte to an outcome: 00 passes, while 01 to 04 and any unknown code throw a
     * plain MeterException, which callBack reports as a failure rather than a warning.
     */
    @Override
    public boolean parseCheck(U request) throws MeterException {
        switch (this.getState()) {
            case "00":
                return true;
            case "01":
                throw new MeterException(MeterStateEnum.超出缓冲极限);
            case "02":
                throw new MeterException(MeterStateEnum.CRC校验失败);
            case "03":
                throw new MeterException(MeterStateEnum.超出缓冲极限同时CRC校验失败);
            case "04":
                throw new MeterException(MeterStateEnum.起始结束标志无效);
            default:
                System.err.printf("未识别的状态码:[%s]%n", this.getState());
                throw new MeterException(MeterStateEnum.未识别的状态码);
        }
    }

    /**
     * Consumes length bytes, runs them through ByteUtils.convert and returns the result as a
     * decimal string; if that is not a valid int the raw hex is returned instead, and an exhausted
     * body gives an empty string.
     */
    public String parseBytes(Integer length) {
        String part = parseLength(length);
        if (StringUtils.isNotBlank(part)) {
            try {
                return String.valueOf(Integer.parseInt(ByteUtils.convert(part), 16));
            } catch (Exception e) {
                return part;
            }
        } else {
            return "";
        }
    }

    /**
     * Reads like parseBytes but through BigInteger, and a value wider than 31 bits is reduced by
     * 2^32 to read it as a signed 32-bit number: converted hex FFFFFFFF is 4294967295, 32 bits
     * wide, so it becomes -1.
     */
    public String parseBytesInt(Integer length) {
        String part = parseLength(length);
        if (StringUtils.isNotBlank(part)) {
            BigInteger bigInteger = new BigInteger(ByteUtils.convert(part), 16);
            if (bigInteger.bitLength() > 31) {
                bigInteger = bigInteger.subtract(BigInteger.ONE.shiftLeft(32));
            }
            return bigInteger.toString();
        } else {
            return "";
        }
    }

    /**
     * 将一个字节的情况封装成位码描述;
     */
    public String toBitval() {
        // Consumes one byte through parseLength, so it advances the same cursor as the other
        // helpers.
        return ByteUtils.formatMark(parseLength(1));
    }

    /**
     * 解析16进制HEX字符段 解析无结尾符字符段
     */
    public String parseLength(Integer length) {
        // Reads from the front of subContent and moves it forward by 2 * length characters, so
        // callers must read fields in the order they appear in the body; asking for more than
        // remains throws StringIndexOutOfBoundsException.
        if (StringUtils.isBlank(subContent)) {
            return "";
        }
        String res = subContent.substring(0, 2 * length);
        subContent = subContent.substring(length * 2);
        return res;
    }


    /**
     * 解析16进制HEX字符段 自带00结尾符
     */
    public String parseText() {
        if (StringUtils.isBlank(subContent)) {
            return "";
        }
        // Finds the first byte-aligned 00, decodes the bytes before it with the charset from
        // PrintFactory and moves past the terminator: 41420043 yields the bytes 41 42 and leaves
        // 43.
        int index = index(subContent, "00");
        String res = subContent.substring(0, index);
        subContent = subContent.substring(index + 2);
        return new String(ByteUtils.fromHexString(res), PrintFactory.getInstance().charset());
    }

    /**
     * 解析16进制HEX字符段 自带00结尾符 解析时不考虑字符集乱码问题
     */
    public String parseTextWithOutCharset() {
        if (StringUtils.isBlank(subContent)) {
            return "";
        }
        int index = index(subContent, "00");
        String res = subContent.substring(0, index);
        subContent = subContent.substring(index + 2);
        // A String built without a charset decodes with the platform default.
        return new String(ByteUtils.fromHexString(res));
    }

    /**
     * Steps through the content one byte, two characters, at a time at even offsets, so a 00
     * straddling two bytes, as in A00B, is not matched; returns the character offset of the match,
     * or -1 when there is no aligned match.
     */
    private int index(String content, String str) {
        int length = str.length();
        for (int i = 0; i < content.length() / length; i++) {
            String substring = content.substring(i * 2, (i + 1) * 2);
            if (substring.equals(str)) {
                return i * 2;
            }
        }
        return -1;
    }

}
