/*
 * Type code for the low four bits of the frame mark; ALMack writes getBit() when assembling and
 * maps bits back through bit() when parsing. Only Color_Acl exists.
 */
package com.dorvilin.meter.auncel.em;

import org.apache.commons.lang3.StringUtils;

/**
 * 标记位低 4 bit 的类型码; 代码只用到 Color_Acl, 其取值 0001 为选择
 */
public enum CPT {
    Color_Acl(1, "0001", "Color_Acl");

    private Integer val;
    private String bit;
    private String description;

    CPT(Integer val, String bit, String description) {
        this.val = val;
        this.bit = bit;
        this.description = description;
    }

    /**
     * Blank or unknown bits give null.
     */
    public static CPT bit(String bit) {
        if (StringUtils.isNotBlank(bit)) {
            for (CPT cpt : CPT.values()) {
                // Exact string comparison: the input must be the full four digits, so "0001"
                // matches and "1" does not.
                if (bit.equals(cpt.getBit())) {
                    return cpt;
                }
            }
        }
        return null;
    }

    public Integer getVal() {
        return val;
    }

    public String getBit() {
        return bit;
    }

    public String getDescription() {
        return description;
    }
}
