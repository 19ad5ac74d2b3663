/*
 * Holds a store's name and phone as received. getPhone returns the raw number, while phone()
 * returns it through PrivacyUtils.vagueMobile for printing.
 */
package com.dorvilin.meter.entity.server.order;

import com.dorvilin.common.model.inter.GJSONModel;
import com.dorvilin.common.utils.PrivacyUtils;

import io.swagger.annotations.ApiModelProperty;

/**
 * 门店概况: 名称, 联系电话 (打印时隐藏中间位)
 */
public class Overall implements GJSONModel {

    @ApiModelProperty(value = "门店名称", name = "storeName")
    private String storeName;

    @ApiModelProperty(value = "联系电话", name = "phone")
    private String phone;

    /**
     * ZXDOrder tests getPhone for blankness but prints this value, so the check and the printed
     * text use different forms of the phone.
     */
    public String phone() {
        return PrivacyUtils.vagueMobile(phone);
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
