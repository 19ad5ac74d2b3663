/*
 * Supplies the 云支付报表 title key; all layout comes from DeviceReport.
 */
package com.dorvilin.meter.entity;

import java.util.List;

/**
 * 云支付报表: 按支付方式
 */
public class CPReport extends DeviceReport {

    public CPReport(List<Item> items) {
        super(items);
    }

    @Override
    protected String title() {
        return "云支付报表";
    }
}
