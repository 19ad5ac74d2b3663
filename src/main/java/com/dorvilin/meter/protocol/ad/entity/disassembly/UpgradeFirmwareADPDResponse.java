/*
 * Holds the version line and the progress text for a firmware upgrade. Both are filled through
 * setters, because this class does no parsing of its own.
 */
package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * 固件升级：握手应答为 P/E；握手后 bootloader 的版本行与发送进度 i/n 也以此类回调
 */
public class UpgradeFirmwareADPDResponse extends ADPackDisassemblyResponse {

    private String version;
    private String schedule;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }
}
