/*
 * Enum of device kinds, each carrying an integer code returned by getItype().
 */
package com.dorvilin.common.em;

/**
 * 设备类型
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
