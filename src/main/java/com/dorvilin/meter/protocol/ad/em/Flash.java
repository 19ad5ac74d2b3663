/*
 * Describes fixed regions by start address, length, description and an associated class, with a
 * lookup by address.
 */
package com.dorvilin.meter.protocol.ad.em;

import com.dorvilin.meter.protocol.ad.entity.inner.Flash_0;

public enum Flash {
    Data_Unique(0x0000, 76, "出厂时间+设备识别码+设备类型", Flash_0.class),
    ;
    private final int addr;
    private final int length;
    private final String description;
    private final Class clazz;

    Flash(int addr, int length, String description, Class clazz) {
        this.addr = addr;
        this.length = length;
        this.description = description;
        this.clazz = clazz;
    }


    /**
     * Linear search over the constants; since Data_Unique is the only entry, any address other
     * than 0x0000 returns null.
     */
    public static Flash addr(int addr) {
        for (Flash value : Flash.values()) {
            if (value.addr == addr) {
                return value;
            }
        }
        return null;
    }

    public int getAddr() {
        return addr;
    }

    public int getLength() {
        return length;
    }

    public String getDescription() {
        return description;
    }

    public Class getClazz() {
        return clazz;
    }
}
