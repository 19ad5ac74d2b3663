/*
 * Shared base for 13-character layouts: it fixes the length check at EAN13's 13 and completes a
 * parsed BarCodeInfo with both unit and price through labelUnitAndPrice.
 */
package com.dorvilin.meter.tool.barcode.loader.rule;

import com.dorvilin.meter.tool.barcode.em.EAN;
import com.dorvilin.meter.tool.barcode.entity.BarCodeInfo;

import java.math.BigDecimal;

public abstract class CashierCode_13 extends CashierCode {


    @Override
    public boolean checkLength(String code) {
        return code.length() == EAN.EAN13.getEan();
    }

    @Override
    public void complete(BarCodeInfo barCodeInfo, int unit, BigDecimal price) {
        barCodeInfo.labelUnitAndPrice(getRule(), unit, price);
    }

}
