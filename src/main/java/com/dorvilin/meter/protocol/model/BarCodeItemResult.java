/*
 * Holds the values parsed from one barcode, any of which may be null. ok is set only by the
 * four-argument constructor, so the no-argument form yields a result whose isOK is false.
 */
package com.dorvilin.meter.protocol.model;

public class BarCodeItemResult {

    private Integer number = null;
    private Integer itemcode = null;
    private Integer amount = null;
    private Integer price = null;
    private boolean ok = false;


    public BarCodeItemResult() {
    }

    /**
     * Construction alone marks the result ok, even when all four arguments are null.
     */
    public BarCodeItemResult(Integer number, Integer itemcode, Integer amount, Integer price) {
        this.number = number;
        this.itemcode = itemcode;
        this.amount = amount;
        this.price = price;
        this.ok = true;
    }

    public boolean isOK() {
        return ok;
    }

    public Integer getNumber() {
        return number;
    }

    public Integer getItemcode() {
        return itemcode;
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getPrice() {
        return price;
    }
}
