/*
 * Plain holder pairing a string with an integer, filled either through the two-argument
 * constructor or the setters, with no checks on either value.
 */
package com.dorvilin.meter.protocol.model.sp;

/**
 * @说明: 出纸
 **/
public class TradeSpOut {
    private String out;
    private int    subY;

    public TradeSpOut() {

    }

    public TradeSpOut(String ctout, int ctsubY) {
        this.out = ctout;
        this.subY = ctsubY;
    }

    public String getOut() {
        return out;
    }

    public void setOut(String out) {
        this.out = out;
    }

    public int getSubY() {
        return subY;
    }

    public void setSubY(int subY) {
        this.subY = subY;
    }
}
