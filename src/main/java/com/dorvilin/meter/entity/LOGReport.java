/*
 * Supplies the 销售报表 title key; all layout comes from DeviceReport.
 */
package com.dorvilin.meter.entity;

import java.util.List;

/**
 * 销售报表: 按交易类型
 */
public class LOGReport extends DeviceReport {

    public LOGReport(List<Item> items) {
        super(items);
    }

    @Override
    protected String title() {
        return "销售报表";
    }
}
