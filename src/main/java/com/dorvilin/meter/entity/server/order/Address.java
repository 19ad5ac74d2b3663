/*
 * Holds a recipient's shipping details for an order as a JSON model. Alongside the plain getters
 * it offers display helpers: one joins the area and the street address, and one returns a masked
 * phone number.
 */
package com.dorvilin.meter.entity.server.order;

import com.dorvilin.common.model.inter.GJSONModel;
import com.dorvilin.common.utils.PrivacyUtils;

import io.swagger.annotations.ApiModelProperty;

import org.apache.commons.lang3.StringUtils;

public class Address implements GJSONModel{

    @ApiModelProperty(value = "收货人名称 (新增 必填)", name = "name")
    private String name;

    @ApiModelProperty(value = "收货人手机 (新增 必填)", name = "phone")
    private String phone;

    @ApiModelProperty(value = "地区名称 (新增 必填)", name = "areaName")
    private String areaName;


    @ApiModelProperty(value = "地址名称 (新增 必填)", name = "address")
    private String address;

    /**
     * A null or blank part becomes empty and the result is trimmed, so a single part carries no
     * stray space. For example, a blank area with the address "Room 5" formats as " Room 5" and
     * returns "Room 5"; if both parts are blank it returns "".
     */
    public String address() {
        return String.format("%s %s",
                StringUtils.isNotBlank(areaName)?areaName:"",
                StringUtils.isNotBlank(address)?address:"")
                .trim();
    }

    /**
     * Passes the stored number through PrivacyUtils.vagueMobile, while getPhone returns it
     * unchanged.
     */
    public String phone() {
        return PrivacyUtils.vagueMobile(phone);
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
