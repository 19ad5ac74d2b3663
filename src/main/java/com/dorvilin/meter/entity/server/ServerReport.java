/*
 * Holds one report decoded from the server's JSON, with its store, device, date and item list.
 * Each subclass turns it into its own device report type through toReport, which builds that
 * report from getItems(). The decimal places are fixed in this class and are not read from the
 * payload.
 */
package com.dorvilin.meter.entity.server;

import com.dorvilin.common.model.inter.GJSONModel;
import com.dorvilin.meter.entity.DeviceReport;

import java.util.List;

/**
 * 服务端下发的报表 (JSON): 门店, 设备, 日期, 各项统计。
 * 金额以分, 重量以克下发, 故金额 2 位, 重量 3 位 (kg) 小数
 */
public abstract class ServerReport<R extends DeviceReport> implements GJSONModel {
    private String storeName;
    private String deviceName;
    private String date;
    /**
     * Every toReport override passes this list to its report constructor. It stays null until
     * setItems is called.
     */
    private List<DeviceReport.Item> items;

    public abstract R toReport();

    /**
     * For example, an amount of 1234 fen shows as 12.34 at 2 places.
     */
    public int moneyPoint() {
        return 2;
    }

    /**
     * For example, 3350 g shows as 3.350 kg at 3 places.
     */
    public int weightPoint() {
        return 3;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<DeviceReport.Item> getItems() {
        return items;
    }

    public void setItems(List<DeviceReport.Item> items) {
        this.items = items;
    }
}
