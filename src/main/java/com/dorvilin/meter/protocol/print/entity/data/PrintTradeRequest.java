/*
 * Receipt print request typed PRINT_TRADE. assembler appends the prepared hex to whatever the
 * inherited assembler yields, while now and total are carried alongside unchanged. hex defaults to
 * empty, so an unset request adds nothing of its own.
 */
package com.dorvilin.meter.protocol.print.entity.data;

import com.dorvilin.meter.protocol.print.em.PrintType;
import com.dorvilin.meter.protocol.print.entity.PrintRequest;

/**
 * 交易小票: hex 为已组好的打印内容 (PrintContent), 第 now / total 份
 */
public class PrintTradeRequest extends PrintRequest<PrintTradeResponse> {

    private String hex = "";
    private int now;
    private int total;

    @Override
    public PrintType printType() {
        return PrintType.PRINT_TRADE;
    }

    @Override
    public StringBuffer assembler() {
        return super.assembler().append(hex);
    }

    public String getHex() {
        return hex;
    }

    public void setHex(String hex) {
        this.hex = hex;
    }

    public int getNow() {
        return now;
    }

    public void setNow(int now) {
        this.now = now;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
