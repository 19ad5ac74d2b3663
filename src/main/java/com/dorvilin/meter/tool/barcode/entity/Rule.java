package com.dorvilin.meter.tool.barcode.entity;

import com.dorvilin.common.model.simple.JSONModel;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 收银条码规则. part1: the prefix; part2: 1 item number, 2 PLU no, 3 the constant; part3/part4:
 * 1 value (weight or count), 2 amount; any other setting leaves the part zero.
 * Digits: weight in thousandths (g of a kg), counts whole, money in hundredths, rounded
 * half up. verify is the digit the rule writes last (校验位); the rules compute no checksum and
 * parse does not read it.
 */
public class Rule extends JSONModel {

    public static final int WEIGHT_POINT = 3;
    public static final int MONEY_POINT = 2;

    private String part1;
    private int part2;
    private int part3;
    private int part4;
    private String constant;
    private int verify;

    public String convertWeight(BigDecimal weight) {
        return digits(weight, WEIGHT_POINT);
    }

    public String convertAmount(BigDecimal amount) {
        return digits(amount, 0);
    }

    public String convertMoney(BigDecimal money) {
        return digits(money, MONEY_POINT);
    }

    /**
     * The amount digits of a barcode back as money.
     */
    public BigDecimal convertMoney(String money) {
        return new BigDecimal(money).movePointLeft(MONEY_POINT);
    }

    // null stays null, which padding turns into zeros
    private static String digits(BigDecimal value, int point) {
        return value == null ? null : value.movePointRight(point).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    public String getPart1() {
        return part1;
    }

    public void setPart1(String part1) {
        this.part1 = part1;
    }

    public int getPart2() {
        return part2;
    }

    public void setPart2(int part2) {
        this.part2 = part2;
    }

    public int getPart3() {
        return part3;
    }

    public void setPart3(int part3) {
        this.part3 = part3;
    }

    public int getPart4() {
        return part4;
    }

    public void setPart4(int part4) {
        this.part4 = part4;
    }

    public String getConstant() {
        return constant;
    }

    public void setConstant(String constant) {
        this.constant = constant;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }
}
