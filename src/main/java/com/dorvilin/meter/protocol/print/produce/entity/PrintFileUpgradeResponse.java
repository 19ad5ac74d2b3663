/*
 * Adds one result flag to the common print outcome; it defaults to false and is set separately
 * from the inherited level and link flag.
 */
package com.dorvilin.meter.protocol.print.produce.entity;

/**
 * 文件下载 (位图, 字库, 固件) 结果
 */
public class PrintFileUpgradeResponse extends PrintBackResponse {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
