/*
 * Model of a numbered text parameter; both setters return this, so number and text can be set in
 * one chain, and both stay null until set.
 */
package com.dorvilin.common.model.device.text_parameter;

import com.dorvilin.common.model.inter.DataJSONModel;

/**
 * 设备文本参数 V1 (WIFI 秤 TMT): 编号与文本
 */
public class DTextParameterV1 implements DataJSONModel {

    private Integer no;

    private String value;

    public Integer getNo() {
        return no;
    }

    public DTextParameterV1 setNo(Integer no) {
        this.no = no;
        return this;
    }

    public String getValue() {
        return value;
    }

    public DTextParameterV1 setValue(String value) {
        this.value = value;
        return this;
    }
}
