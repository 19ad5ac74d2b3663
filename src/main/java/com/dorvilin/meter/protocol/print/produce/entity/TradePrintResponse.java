/*
 * Adds a copy counter to the print status flags; now and total are nullable, so null means the
 * counter was never filled.
 */
package com.dorvilin.meter.protocol.print.produce.entity;

/**
 * 交易打印结果: 状态同 PrintSendResponse, 另有第 now / total 份
 */
public class TradePrintResponse extends PrintSendResponse {
    private Integer now;
    private Integer total;

    public Integer getNow() {
        return now;
    }

    public void setNow(Integer now) {
        this.now = now;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
