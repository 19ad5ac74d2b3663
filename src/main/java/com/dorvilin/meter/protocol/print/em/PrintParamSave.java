/*
 * Maps the two ways of saving printer parameters to the hex byte sent with the command and a
 * display text.
 */
package com.dorvilin.meter.protocol.print.em;

/**
 * 0100 参数保存方式
 */
public enum PrintParamSave {
    TEMPORARY("00", "临时 (断电失效)"),
    FOREVER("01", "永久保存");

    private String hexVal;
    private String description;

    PrintParamSave(String hexVal, String description) {
        this.hexVal = hexVal;
        this.description = description;
    }

    public String getHexVal() {
        return hexVal;
    }

    public String getDescription() {
        return description;
    }
}
