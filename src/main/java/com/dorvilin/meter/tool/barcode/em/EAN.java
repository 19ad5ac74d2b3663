/*
 * Lists barcode lengths in characters, 13 and 18, which checkLength in the CashierCode_13 and
 * CashierCode_18 families compares against; ean returns null for any other length.
 */
package com.dorvilin.meter.tool.barcode.em;

public enum EAN {

    EAN13(13),
    EAN128(18),
    ;

    private int ean;

    EAN(int ean) {
        this.ean = ean;
    }

    public static EAN ean(int ean) {
        for (EAN e : values()) {
            if (e.getEan() == ean) {
                return e;
            }
        }
        return null;
    }

    public int getEan() {
        return ean;
    }
}
