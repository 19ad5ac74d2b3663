/*
 * Adds a measured value and an amount to PLUSpecsParam; CashierCode reads val for quantity or
 * weight parts and item for money parts when building a barcode.
 */
package com.dorvilin.meter.tool.barcode.entity;

import java.math.BigDecimal;

public class PLUSpecsItem extends PLUSpecsParam{

    private BigDecimal val;//数量|重量
    private BigDecimal item;//金额

    public BigDecimal getVal() {
        return val;
    }

    public void setVal(BigDecimal val) {
        this.val = val;
    }

    public BigDecimal getItem() {
        return item;
    }

    public void setItem(BigDecimal item) {
        this.item = item;
    }
}
