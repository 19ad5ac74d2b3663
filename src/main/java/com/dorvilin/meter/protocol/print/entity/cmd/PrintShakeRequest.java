/*
 * Handshake request whose command string is whatever shakeStr holds, not a fixed code, so shakeStr
 * must be set before cmd() is used.
 */
package com.dorvilin.meter.protocol.print.entity.cmd;

import com.dorvilin.meter.exp.MeterException;

public class PrintShakeRequest extends PrintCmdRequest<PrintShakeResponse> {

    private String shakeStr;

    @Override
    public String cmd() throws MeterException {
        return shakeStr;
    }

    public String getShakeStr() {
        return shakeStr;
    }

    public void setShakeStr(String shakeStr) {
        this.shakeStr = shakeStr;
    }
}
