/*
 * Base for fixed-layout numeric barcodes whose fields are driven by a Rule. Building goes through
 * addPart2, addPart3, addPart4 and addVerify, each turning a PLUSpecsItem value into a zero-padded
 * digit string of a width the subclass fixes. Reading goes through checkLength, checkPart1, then
 * parse, which cuts the code at subclass offsets and hands each slice to parsePart2, parsePart3 or
 * parsePart4 to fill a BarCodeInfo. The rule's part codes decide what each slice means, and
 * setRule must be called first because the part methods read it.
 */
package com.dorvilin.meter.tool.barcode.loader.rule;

import com.dorvilin.common.model.device.UnitType;
import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.tool.barcode.entity.BarCodeInfo;
import com.dorvilin.meter.tool.barcode.entity.PLUSpecsItem;
import com.dorvilin.meter.tool.barcode.entity.Rule;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

public abstract class CashierCode extends JSONModel {

    private Rule rule;

    /**
     * Layout identifier; the subclasses return 131 to 135 and 181 to 184.
     */
    public abstract int sn();

    public abstract boolean checkLength(String code);

    public abstract boolean checkPart1(String code);

    public abstract void parse(String code, BarCodeInfo barCodeInfo);

    public abstract void complete(BarCodeInfo barCodeInfo, int unit, BigDecimal price);


    protected abstract String paddingPart2(String part2) throws MeterException;

    protected abstract String paddingPart3(String part3) throws MeterException;

    /**
     * Part2 code 1 takes item.getNumber(), code 2 item.getNo() and code 3 the rule constant, with
     * a blank constant becoming ""; any other code leaves null, which padding turns into all
     * zeros.
     */
    public String addPart2(PLUSpecsItem item) throws MeterException {
        String part2 = null;
        switch (getRule().getPart2()) {
            case 1:
                part2 = String.valueOf(item.getNumber());
                break;
            case 2:
                part2 = String.valueOf(item.getNo());
                break;
            case 3:
                part2 = StringUtils.isBlank(getRule().getConstant()) ? "" : getRule().getConstant();
                break;
            default:
                break;
        }
        return paddingPart2(part2);
    }

    /**
     * Code 1 writes val through convertAmount when the item's unit maps to UnitType.计件 and through
     * convertWeight otherwise; code 2 writes item through convertMoney. A result longer than the
     * width throws from padding.
     */
    public String addPart3(PLUSpecsItem item) throws MeterException {
        String part3 = null;
        switch (getRule().getPart3()) {
            case 1:
                part3 = UnitType.计件.equals(UnitType.getUnitType(Integer.valueOf(item.getUnit()))) ?
                        getRule().convertAmount(item.getVal()) : getRule().convertWeight(item.getVal());
                break;
            case 2:
                part3 = getRule().convertMoney(item.getItem());
                break;
            default:
                break;
        }
        return paddingPart3(part3);
    }

    /**
     * The base layout has no fourth part; CashierCode_18 overrides this.
     */
    public String addPart4(PLUSpecsItem item) throws MeterException {
        return "";
    }

    /**
     * Text of rule.getVerify(); nothing here derives it from the other parts.
     */
    public String addVerify() {
        return String.valueOf(getRule().getVerify());
    }

    /**
     * Mirror of addPart2: codes 1 and 2 parse the slice as an int, so leading zeros drop and
     * non-digits throw NumberFormatException; code 3 keeps the raw text.
     */
    protected void parsePart2(BarCodeInfo barCodeInfo, String part2) {
        switch (getRule().getPart2()) {
            case 1:
                barCodeInfo.setNumber(Integer.parseInt(part2));
                break;
            case 2:
                barCodeInfo.setPluNo(Integer.parseInt(part2));
                break;
            case 3:
                barCodeInfo.setConstant(part2);
                break;
            default:
                break;
        }
    }

    /**
     * Code 1 stores the raw digits as val with no unit conversion; code 2 converts them back
     * through convertMoney into total.
     */
    void parsePart3(BarCodeInfo barCodeInfo, String part) {
        switch (getRule().getPart3()) {
            case 1:
                barCodeInfo.setVal(part);
                break;
            case 2:
                barCodeInfo.setTotal(getRule().convertMoney(part));
                break;
            default:
                break;

        }
    }

    /**
     * Same as parsePart3 but keyed on the rule's part4 code; only the 18-character layouts call
     * it.
     */
    void parsePart4(BarCodeInfo barCodeInfo, String part) {
        switch (getRule().getPart4()) {
            case 1:
                barCodeInfo.setVal(part);
                break;
            case 2:
                barCodeInfo.setTotal(getRule().convertMoney(part));
                break;
            default:
                break;

        }
    }

    /**
     * Left-pads with zeros to exactly length characters and treats null as empty. Example:
     * padding("42", 5) gives "00042", padding(null, 4) gives "0000", and a six-character part at
     * width 5 throws 集中收银内容段长度不合法.
     */
    protected String padding(String part, int length) throws MeterException {
        part = part == null ? "" : part;
        int partLength = part.length();
        if (partLength > length) {
            throw new MeterException(MeterStateEnum.集中收银内容段长度不合法);
        }
        for (int i = 0; i < length - partLength; i++) {
            part = "0" + part;
        }
        return part;
    }

    public Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }

}
