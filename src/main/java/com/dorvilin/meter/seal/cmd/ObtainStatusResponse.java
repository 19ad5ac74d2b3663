/*
 * Splits a decoded status reply: MQTTUtils.hex2Bit turns the hex byte after the command code into
 * the status string, and everything after that byte becomes uid; the checks below read single
 * characters of status.
 */
package com.dorvilin.meter.seal.cmd;

import com.dorvilin.meter.seal.entity.SealResponse;
import com.dorvilin.meter.utils.MQTTUtils;

public class ObtainStatusResponse extends SealResponse {

    private String status;

    private String uid;

    @Override
    protected void inner_execute() {
        status = MQTTUtils.hex2Bit(source_inner.substring(2, 4));
        uid = source_inner.substring(4);
    }

    public boolean statusOK() {
        // True only when status contains no '1'; status stays null until inner_execute has run, so
        // these checks need it first.
        return !status.contains("1");
    }

    public boolean init(){
        return status.charAt(0) == '0';
    }

    public boolean power_lower(){
        return status.charAt(1) == '1';
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }
}
