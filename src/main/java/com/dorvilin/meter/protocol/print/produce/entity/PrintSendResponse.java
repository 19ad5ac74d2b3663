/*
 * Adds eight printer status flags to the common print outcome. By the class comment, true means
 * the matching status bit was 0. Every flag defaults to false, so a response that is never filled
 * in reads as every status abnormal. TradePrintResponse reuses these flags.
 */
package com.dorvilin.meter.protocol.print.produce.entity;

/**
 * 打印结果与状态; 每项 true 表示对应状态位为 0 (正常)
 */
public class PrintSendResponse extends PrintBackResponse {
    /**
     * Each flag is a plain field with its own getter and setter; this class derives none of them
     * from another or from reply bits.
     */
    private boolean busy;
    private boolean cache;
    private boolean paper;
    private boolean thermal;
    private boolean paperSoon;
    private boolean paperErr;
    private boolean paperTake;
    private boolean unclosed;

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public boolean isPaper() {
        return paper;
    }

    public void setPaper(boolean paper) {
        this.paper = paper;
    }

    public boolean isThermal() {
        return thermal;
    }

    public void setThermal(boolean thermal) {
        this.thermal = thermal;
    }

    public boolean isPaperSoon() {
        return paperSoon;
    }

    public void setPaperSoon(boolean paperSoon) {
        this.paperSoon = paperSoon;
    }

    public boolean isPaperErr() {
        return paperErr;
    }

    public void setPaperErr(boolean paperErr) {
        this.paperErr = paperErr;
    }

    public boolean isPaperTake() {
        return paperTake;
    }

    public void setPaperTake(boolean paperTake) {
        this.paperTake = paperTake;
    }

    public boolean isUnclosed() {
        return unclosed;
    }

    public void setUnclosed(boolean unclosed) {
        this.unclosed = unclosed;
    }
}
