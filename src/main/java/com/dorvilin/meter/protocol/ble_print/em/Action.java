/*
 * Names the start and end markers of a command, each with a serial number, a two-digit hex code
 * and a description.
 */
package com.dorvilin.meter.protocol.ble_print.em;

public enum Action {

    Command_Start(0, "00", "开始指令"),
    Command_End(1, "01", "指令结束");

    Action(Integer serial, String hex, String description) {
        this.serial = serial;
        this.hex = hex;
        this.description = description;
    }

    private Integer serial;
    private String hex;
    private String description;

    public Integer getSerial() {
        return serial;
    }

    public String getHex() {
        return hex;
    }

    public String getDescription() {
        return description;
    }
}
