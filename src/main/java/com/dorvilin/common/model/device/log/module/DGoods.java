/*
 * Model of one goods entry in a transaction record, with a number, a BigDecimal amount and two
 * texts; every setter returns this, so an entry can be built in one chained expression.
 */
package com.dorvilin.common.model.device.log.module;

import com.dorvilin.common.model.inter.DataJSONModel;

import java.math.BigDecimal;

/**
 * 交易记录中的商品
 */
public class DGoods implements DataJSONModel {
    private Integer no;
    private BigDecimal amount;
    private String text1;
    private String text2;

    public Integer getNo() {
        return no;
    }

    /**
     * Takes an int, so the number is never null once set, though getNo() returns null before any
     * call.
     */
    public DGoods setNo(int no) {
        this.no = no;
        return this;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public DGoods setAmount(BigDecimal amount) {
        this.amount = amount;
        return this;
    }

    public String getText1() {
        return text1;
    }

    public DGoods setText1(String text1) {
        this.text1 = text1;
        return this;
    }

    public String getText2() {
        return text2;
    }

    public DGoods setText2(String text2) {
        this.text2 = text2;
        return this;
    }
}
