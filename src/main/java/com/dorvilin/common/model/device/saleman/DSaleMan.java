/*
 * Model of a salesperson with a number and a name; its setters return void rather than chaining.
 */
package com.dorvilin.common.model.device.saleman;

import com.dorvilin.common.model.inter.DataJSONModel;

/**
 * 营业员
 */
public class DSaleMan implements DataJSONModel {
    private Integer number;
    private String name;

    public DSaleMan() {
    }

    public DSaleMan(Integer number, String name) {
        this.number = number;
        this.name = name;
    }

    /**
     * Returns the same number as getNumber().
     */
    public Integer no() {
        return number;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
