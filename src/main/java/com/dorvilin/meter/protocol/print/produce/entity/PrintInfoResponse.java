/*
 * Extends the common print outcome with two raw state codes and three version texts. Both state
 * codes are set together in one chained call, while each version has its own setter. Nothing here
 * parses or checks the state codes.
 */
package com.dorvilin.meter.protocol.print.produce.entity;

/**
 * 打印机信息 (0000): 状态位码与版本
 */
public class PrintInfoResponse extends PrintBackResponse {
    private String state1;
    private String state2;
    private String fontVersion;
    private String firmwareVersion;
    private String upgradeVersion;

    /**
     * Sets both state codes at once and returns this for chaining; no format check is made on
     * either value.
     */
    public PrintInfoResponse addState(String state1, String state2) {
        this.state1 = state1;
        this.state2 = state2;
        return this;
    }

    public String getState1() {
        return state1;
    }

    public String getState2() {
        return state2;
    }

    public String getFontVersion() {
        return fontVersion;
    }

    public void setFontVersion(String fontVersion) {
        this.fontVersion = fontVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }
}
