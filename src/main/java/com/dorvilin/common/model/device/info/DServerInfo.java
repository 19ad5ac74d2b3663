/*
 * Model of server details whose *_info methods each join a name and a number into one display line
 * through info(), so blank parts drop out. payment() never returns null and gives a new empty list
 * in its place, while getPayments() returns the field as it is.
 */
package com.dorvilin.common.model.device.info;

import com.dorvilin.common.model.inter.DataJSONModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 服务端信息 (开机打印): 云连接, 门店, 市场, ERP, 支付方式, 设备; 各 *_info 为一行文本, 缺项为 ""
 */
public class DServerInfo implements DataJSONModel {
    private boolean cloud;
    private String storeNo;
    private String storeName;
    private String marketName;
    private String erpName;
    private List<String> payments;
    private String deviceNo;
    private String deviceName;

    public boolean isCloud() {
        return cloud;
    }

    /**
     * The store and device lines use both a name and a number; the market and ERP lines pass a
     * null number, so they show the name alone.
     */
    public String store_all_info() {
        return info(storeName, storeNo);
    }

    public String market_info() {
        return info(marketName, null);
    }

    public String erp_info() {
        return info(erpName, null);
    }

    public List<String> payment() {
        // The empty list returned for null is a fresh one that is not stored, so adding to it
        // leaves payments unchanged.
        return payments == null ? new ArrayList<>() : payments;
    }

    public String device_info() {
        return info(deviceName, deviceNo);
    }

    // "名称[编号]"
    private static String info(String name, String no) {
        // With a blank name the number stands alone, and with both blank the result is ""; blank
        // means null, empty or only whitespace.
        if (StringUtils.isBlank(name)) {
            return StringUtils.isBlank(no) ? "" : no;
        }
        // Example: name Shop with number 12 gives "Shop[12]"; name Shop with a blank number gives
        // "Shop".
        return StringUtils.isBlank(no) ? name : String.format("%s[%s]", name, no);
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    public String getStoreNo() {
        return storeNo;
    }

    public void setStoreNo(String storeNo) {
        this.storeNo = storeNo;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getErpName() {
        return erpName;
    }

    public void setErpName(String erpName) {
        this.erpName = erpName;
    }

    public List<String> getPayments() {
        return payments;
    }

    public void setPayments(List<String> payments) {
        this.payments = payments;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
