package com.dorvilin.meter.tool.barcode.entity;

import com.dorvilin.common.model.device.UnitType;
import com.dorvilin.common.model.simple.JSONModel;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * What a cashier barcode holds: the key of part2, the value digits (val, as read) and the total;
 * complete adds the unit and price of the PLU found by the key.
 */
public class BarCodeInfo extends JSONModel implements PLUNumberNoConstant {

    private Integer number;
    private Integer pluNo;
    private String constant;
    private String val;//数量|重量 的条码数字
    private BigDecimal total;//金额
    private Integer unit;
    private BigDecimal price;

    /**
     * Unit and price from the PLU; a 13-digit code holds only one of value and total, so the other
     * is worked out: total = value × price, value = total / price (no value for a zero price).
     */
    public void labelUnitAndPrice(Rule rule, int unit, BigDecimal price) {
        labelUnit(rule, unit);
        this.price = price;
        if (price == null) {
            return;
        }
        boolean count = UnitType.计件.equals(UnitType.getUnitType(unit));
        if (total == null && val != null) {
            BigDecimal value = new BigDecimal(val).movePointLeft(count ? 0 : Rule.WEIGHT_POINT);
            total = value.multiply(price).setScale(Rule.MONEY_POINT, RoundingMode.HALF_UP);
        } else if (val == null && total != null && price.signum() != 0) {
            BigDecimal value = total.divide(price, Rule.WEIGHT_POINT, RoundingMode.HALF_UP);
            val = count ? rule.convertAmount(value) : rule.convertWeight(value);
        }
    }

    public void labelUnit(Rule rule, int unit) {
        this.unit = unit;
    }

    @Override
    public Integer getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public Integer getPluNo() {
        return pluNo;
    }

    public void setPluNo(int pluNo) {
        this.pluNo = pluNo;
    }

    @Override
    public String getConstant() {
        return constant;
    }

    public void setConstant(String constant) {
        this.constant = constant;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public Integer getUnit() {
        return unit;
    }

    public BigDecimal getPrice() {
        return price;
    }
}
