/*
 * Enumerates three commodity kinds, each with a legacy type number and a tms code; type and tms
 * scan values() for a match and return null when there is none.
 */
package com.dorvilin.meter.tool.barcode.em;

public enum Commodity {//商品类型
    普通商品(-1, 0x84),
    普通条码(0, 0x85),
    收银条码(1, 0x86);
    @Deprecated
    private int type;
    private int tms;

    Commodity(int type, int tms) {
        this.type = type;
        this.tms = tms;
    }
    @Deprecated
    public static Commodity type(int type) {
        for (Commodity commodity : values()) {
            if (commodity.getType() == type) {
                return commodity;
            }
        }
        return null;
    }

    /**
     * Looks up by tms code, e.g. 0x85 gives 普通条码; any value outside 0x84 to 0x86 gives null.
     */
    public static Commodity tms(int tms) {
        for (Commodity commodity : values()) {
            if (commodity.getTms() == tms) {
                return commodity;
            }
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public int getTms() {
        return tms;
    }
}
