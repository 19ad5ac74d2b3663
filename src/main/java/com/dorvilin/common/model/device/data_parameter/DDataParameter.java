/*
 * Model of a numbered integer parameter; both setters return this, so calls chain.
 */
package com.dorvilin.common.model.device.data_parameter;

import com.dorvilin.common.model.inter.DataJSONModel;

/**
 * 设备数据参数: 编号与数值
 */
public class DDataParameter implements DataJSONModel {

    private Integer no;

    private Integer value;

    /**
     * The number is read here, since the class has no getNo(); it is null until setNo is called.
     */
    public Integer no() {
        return no;
    }

    public DDataParameter setNo(Integer no) {
        this.no = no;
        return this;
    }

    public Integer getValue() {
        return value;
    }

    public DDataParameter setValue(Integer value) {
        this.value = value;
        return this;
    }
}
