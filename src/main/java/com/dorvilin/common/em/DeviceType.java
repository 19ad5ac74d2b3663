package com.dorvilin.common.em;

/**
 * 设备类型; itype 数值代码未给出, 此为选定
 */
public enum DeviceType {
    BT_Print_Scales(1);

    private final int itype;

    DeviceType(int itype) {
        this.itype = itype;
    }

    public int getItype() {
        return itype;
    }
}
