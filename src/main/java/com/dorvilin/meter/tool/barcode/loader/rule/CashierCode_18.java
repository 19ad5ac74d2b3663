/*
 * Base for 18-character layouts, which add a fourth numeric part. checkLength requires EAN128's
 * 18, and complete sets only the unit through labelUnit, leaving out the price. addPart4 fills the
 * extra field with the same choices addPart3 uses, but it is driven by the rule's part4 code and
 * padded by the subclass's paddingPart4.
 */
package com.dorvilin.meter.tool.barcode.loader.rule;

import com.dorvilin.common.model.device.UnitType;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.tool.barcode.em.EAN;
import com.dorvilin.meter.tool.barcode.entity.BarCodeInfo;
import com.dorvilin.meter.tool.barcode.entity.PLUSpecsItem;

import java.math.BigDecimal;

public abstract class CashierCode_18 extends CashierCode{

    @Override
    public boolean checkLength(String code) {
        return code.length() == EAN.EAN128.getEan();
    }

    @Override
    public void complete(BarCodeInfo barCodeInfo, int unit, BigDecimal price) {
        barCodeInfo.labelUnit(getRule(), unit);
    }

    /**
     * Width of the fourth part; each shown subclass uses 5.
     */
    protected abstract String paddingPart4(String part4) throws MeterException;

    /**
     * Code 1 picks convertAmount for UnitType.计件 units and convertWeight otherwise; code 2
     * converts item with convertMoney; other codes give null, which padding turns into zeros.
     */
    @Override
    public String addPart4(PLUSpecsItem pluSpecsItem) throws MeterException {
        String part4 = null;
        switch (getRule().getPart4()) {
            case 1:
                part4 = UnitType.计件.equals(UnitType.getUnitType(Integer.valueOf(pluSpecsItem.getUnit())))
                        ? getRule().convertAmount(pluSpecsItem.getVal()) : getRule().convertWeight(pluSpecsItem.getVal());
                break;
            case 2:
                part4 = getRule().convertMoney(pluSpecsItem.getItem());
                break;
            default:
                break;
        }
        return paddingPart4(part4);
    }
}
