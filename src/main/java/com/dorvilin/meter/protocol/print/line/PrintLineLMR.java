/*
 * Holds up to three column texts for one printed line, set through the constructor or chained
 * setters. The line counts as printable when any column has visible text, and add forwards all
 * three columns to the request's three-column input in one call.
 */
package com.dorvilin.meter.protocol.print.line;

import com.dorvilin.meter.protocol.print.entity.data.PrintDataRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 左 / 中 / 右 三栏行; 空栏不打印
 */
public class PrintLineLMR implements PrintLine {

    private String left;
    private String mid;
    private String right;

    public PrintLineLMR() {
    }

    public PrintLineLMR(String left, String mid, String right) {
        this.left = left;
        this.mid = mid;
        this.right = right;
    }

    public PrintLineLMR setLeft(String left) {
        this.left = left;
        return this;
    }

    public PrintLineLMR setMid(String mid) {
        this.mid = mid;
        return this;
    }

    public PrintLineLMR setRight(String right) {
        this.right = right;
        return this;
    }

    public String getLeft() {
        return left;
    }

    public String getMid() {
        return mid;
    }

    public String getRight() {
        return right;
    }

    @Override
    public boolean valid() {
        // Blank means null, empty or whitespace only, so three whitespace-only columns make this
        // return false.
        return StringUtils.isNotBlank(left) || StringUtils.isNotBlank(mid) || StringUtils.isNotBlank(right);
    }

    @Override
    public PrintLine add(PrintDataRequest request) {
        // add does not consult valid, so blank or null columns are still passed through unchanged.
        request.Input_String(left, mid, right);
        return this;
    }
}
