/*
 * Ties each seal command code to its packet type and to the class used for its reply. hex finds
 * the constant from a reply's command code and sign, so one code can resolve differently depending
 * on the sign's cmd bit, and getResponseClass returns the class registered for the constant found.
 */
package com.dorvilin.meter.seal.em;

import com.dorvilin.meter.seal.cmd.BLEInitResponse;
import com.dorvilin.meter.seal.cmd.BLEObtainStatusResponse;
import com.dorvilin.meter.seal.cmd.BLEResetResponse;
import com.dorvilin.meter.seal.cmd.CloseBLEResponse;
import com.dorvilin.meter.seal.cmd.HandShakeResponse;
import com.dorvilin.meter.seal.cmd.ObtainStatusResponse;
import com.dorvilin.meter.seal.cmd.OpenBLEResponse;
import com.dorvilin.meter.seal.entity.inner.SealSign;

/**
 * 封印命令码。以下码值为选择; 应答码与请求码相同,
 * 握手包与命令包按包标记中的 cmd 位区分。
 */
public enum SealCommand {
    /**
     * Only the handshake uses the handshake packet type, and a lookup matches only when both the
     * code and the type agree.
     */
    协议握手("01", SealCMD.握手包, HandShakeResponse.class),
    读取状态("02", SealCMD.命令包, ObtainStatusResponse.class),
    打开蓝牙("03", SealCMD.命令包, OpenBLEResponse.class),
    关闭蓝牙("04", SealCMD.命令包, CloseBLEResponse.class),
    蓝牙读取状态("05", SealCMD.命令包, BLEObtainStatusResponse.class),
    蓝牙初始化("06", SealCMD.命令包, BLEInitResponse.class),
    蓝牙复位("07", SealCMD.命令包, BLEResetResponse.class);

    private final String command;
    private final SealCMD cmd;
    /**
     * This is a raw Class, so instances created from it need a cast.
     */
    private final Class responseClass;

    SealCommand(String command, SealCMD cmd, Class responseClass) {
        this.command = command;
        this.cmd = cmd;
        this.responseClass = responseClass;
    }

    /**
     * Matches the command code together with the packet type of the sign; null when nothing
     * matches.
     */
    public static SealCommand hex(String command, String sign) {
        // Parses the sign's hex into bits only to read the cmd bit; the ack bit and the length
        // play no part in matching.
        SealCMD cmd = new SealSign(sign).getCmd();
        for (SealCommand value : values()) {
            // The match ignores case, so "0a" and "0A" are equal; code "01" with a command-type
            // sign finds nothing, because 协议握手 requires the handshake type.
            if (value.command.equalsIgnoreCase(command) && value.cmd == cmd) {
                return value;
            }
        }
        return null;
    }

    public String getCommand() {
        return command;
    }

    public Class getResponseClass() {
        return responseClass;
    }
}
