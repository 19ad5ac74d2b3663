/*
 * Contract that resolves a PLUNumberNoConstant key to the matching PLUSpecsParam; each implementer
 * chooses where the data comes from.
 */
package com.dorvilin.meter.tool.barcode.loader;

import com.dorvilin.common.model.inter.JSONModel;
import com.dorvilin.meter.tool.barcode.entity.PLUNumberNoConstant;
import com.dorvilin.meter.tool.barcode.entity.PLUSpecsParam;

public interface PLUSpecsLoader extends JSONModel {

    PLUSpecsParam queryPLUSpecsByNumberOrNoOrConstant(PLUNumberNoConstant number);
}
