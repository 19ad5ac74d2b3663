/*
 * Thirteen-character layout with a two-character prefix, a four-digit part2 and a six-digit part3;
 * the padding widths equal the parse slices.
 */
package com.dorvilin.meter.tool.barcode.loader.rule;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.tool.barcode.entity.BarCodeInfo;

public class CashierCode_13_3 extends CashierCode_13{

    @Override
    public int sn() {
        return 133;
    }

    @Override
    public boolean checkPart1(String code) {
        return code.substring(0, 2).equalsIgnoreCase(getRule().getPart1());
    }

    /**
     * Example: "2312340012505" yields part2 "1234" and part3 "001250"; index 12 is not read.
     */
    @Override
    public void parse(String code, BarCodeInfo barCodeInfo) {
        parsePart2(barCodeInfo, code.substring(2, 6));
        parsePart3(barCodeInfo, code.substring(6, 12));
    }

    @Override
    protected String paddingPart2(String part2) throws MeterException {
        return padding(part2,4);
    }

    @Override
    protected String paddingPart3(String part3) throws MeterException {
        return padding(part3,6);
    }
}
