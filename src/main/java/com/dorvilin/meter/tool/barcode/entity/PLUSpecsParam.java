package com.dorvilin.meter.tool.barcode.entity;

/**
 * A PLU's keys and unit, as a PLUSpecsLoader finds them: item number, PLU no and unit code
 * (common.model.device.UnitType).
 */
public class PLUSpecsParam {

    private Integer number;//货号
    private Integer no;//PLU 号
    private Integer unit;//单位

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Integer getNo() {
        return no;
    }

    public void setNo(Integer no) {
        this.no = no;
    }

    public Integer getUnit() {
        return unit;
    }

    public void setUnit(Integer unit) {
        this.unit = unit;
    }
}
