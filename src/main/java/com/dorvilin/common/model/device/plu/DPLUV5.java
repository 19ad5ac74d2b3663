/*
 * PLU model with a number, a name and AI learning data; it provides the two getters FDPLU requires
 * and chains its setters.
 */
package com.dorvilin.common.model.device.plu;

import com.dorvilin.common.model.device.plu.module.DAIType;

/**
 * 商品 (PLU) V5
 */
public class DPLUV5 extends FDPLU {
    private Integer no;
    private String name;
    private DAIType aiType;

    public Integer getNo() {
        return no;
    }

    public DPLUV5 setNo(Integer no) {
        this.no = no;
        return this;
    }

    public String getName() {
        return name;
    }

    public DPLUV5 setName(String name) {
        this.name = name;
        return this;
    }

    public DAIType getAiType() {
        return aiType;
    }

    /**
     * aiType stays null until this is called.
     */
    public DPLUV5 setAiType(DAIType aiType) {
        this.aiType = aiType;
        return this;
    }
}
