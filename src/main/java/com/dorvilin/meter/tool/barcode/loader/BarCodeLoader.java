/*
 * Marker interface with no members beyond what JSONModel declares.
 */
package com.dorvilin.meter.tool.barcode.loader;

import com.dorvilin.common.model.inter.JSONModel;

public interface BarCodeLoader extends JSONModel {
}
