package com.dorvilin.common.model.device;

/**
 * 商品单位. Codes 3..9 are the weight units of TMS 214 (as GlobalPara.EcsCal_Unit_isWeight reads
 * them); every other code counts pieces (计件).
 */
public enum UnitType {
    计件(0),
    kg(3),
    g(4),
    t(5),
    lb(6),
    斤(7),
    两(8),
    lb_4(9);

    private final int code;

    UnitType(int code) {
        this.code = code;
    }

    /**
     * A code no weight unit holds (or null) is 计件.
     */
    public static UnitType getUnitType(Integer code) {
        for (UnitType type : values()) {
            if (code != null && type != 计件 && type.code == code) {
                return type;
            }
        }
        return 计件;
    }
}
