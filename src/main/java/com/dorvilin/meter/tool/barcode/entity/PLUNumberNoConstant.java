package com.dorvilin.meter.tool.barcode.entity;

/**
 * The key a barcode's part2 holds (by the rule's part2 setting): the item number, the PLU no or
 * the constant; the others stay null. BarCodeInfo is one.
 */
public interface PLUNumberNoConstant {

    Integer getNumber();

    Integer getPluNo();

    String getConstant();
}
