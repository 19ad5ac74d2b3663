/*
 * Thirteen-character layout with a one-character prefix, a six-digit part2 and a five-digit part3;
 * the padding widths equal the parse slices.
 */
package com.dorvilin.meter.tool.barcode.loader.rule;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.tool.barcode.entity.BarCodeInfo;

public class CashierCode_13_4 extends CashierCode_13{


    @Override
    public int sn() {
        return 134;
    }

    /**
     * Only one character is compared, so a match requires a one-character part1 in the rule.
     */
    @Override
    public boolean checkPart1(String code) {
        return code.substring(0, 1).equalsIgnoreCase(getRule().getPart1());
    }

    /**
     * Example: "2123456012505" yields part2 "123456" and part3 "01250"; index 12 is not read.
     */
    @Override
    public void parse(String code, BarCodeInfo barCodeInfo) {
        parsePart2(barCodeInfo, code.substring(1, 7));
        parsePart3(barCodeInfo, code.substring(7, 12));
    }

    @Override
    protected String paddingPart2(String part2) throws MeterException {
        return padding(part2, 6);
    }

    @Override
    protected String paddingPart3(String part3) throws MeterException {
        return padding(part3, 5);
    }
}
