/*
 * Supplies the PLU报表 title key; all layout comes from DeviceReport.
 */
package com.dorvilin.meter.entity;

import java.util.List;

/**
 * PLU 报表: 按商品
 */
public class PLUReport extends DeviceReport {

    public PLUReport(List<Item> items) {
        super(items);
    }

    @Override
    protected String title() {
        return "PLU报表";
    }
}
