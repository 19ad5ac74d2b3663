/*
 * Eighteen-character layout with a two-character prefix, a six-digit part2, a four-digit part3 and
 * a five-digit part4; the padding widths equal the parse slices.
 */
package com.dorvilin.meter.tool.barcode.loader.rule;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.tool.barcode.entity.BarCodeInfo;

public class CashierCode_18_2 extends CashierCode_18{

    @Override
    public int sn() {
        return 182;
    }

    @Override
    public boolean checkPart1(String code) {
        return code.substring(0, 2).equalsIgnoreCase(getRule().getPart1());
    }

    /**
     * Example: "221234560125006257" yields part2 "123456", part3 "0125" and part4 "00625"; index
     * 17 is not read.
     */
    @Override
    public void parse(String code, BarCodeInfo barCodeInfo) {
        parsePart2(barCodeInfo, code.substring(2, 8));
        parsePart3(barCodeInfo, code.substring(8, 12));
        parsePart4(barCodeInfo, code.substring(12, 17));
    }

    @Override
    protected String paddingPart2(String part2) throws MeterException {
        return padding(part2, 6);
    }

    @Override
    protected String paddingPart3(String part3) throws MeterException {
        return padding(part3, 4);
    }

    @Override
    protected String paddingPart4(String part4) throws MeterException {
        return padding(part4, 5);
    }
}
