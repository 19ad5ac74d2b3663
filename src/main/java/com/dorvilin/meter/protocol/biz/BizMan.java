/*
 * A number and a name for a business person. The no-argument constructor leaves both fields null.
 */
package com.dorvilin.meter.protocol.biz;

/**
 * 业务人员: number and name (Salesman is one).
 */
public class BizMan {
    private Integer number;
    private String name;

    public BizMan() {
    }

    public BizMan(Integer number, String name) {
        this.number = number;
        this.name = name;
    }

    public Integer getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
