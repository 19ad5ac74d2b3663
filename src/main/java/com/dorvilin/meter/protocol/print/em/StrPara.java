/*
 * Flags for string parameters, each a distinct single bit of a byte.
 */
package com.dorvilin.meter.protocol.print.em;

/**
 * @Description: 字符串参数标志
 */
public enum StrPara {

    /**
     * 颜色标记
     */
    RColor(0x80),
    /**
     * 删除标记
     */
    DeleteFlag(0x40),
    /**
     * 自动换行标记
     */
    AutoNewLine(0x20);

    /**
     * Because the bits do not overlap, flags can be OR-ed: RColor with AutoNewLine gives 0xA0.
     */
    private Integer val;

    StrPara(Integer val) {
        this.val = val;
    }

    public Integer getVal() {
        return val;
    }
}
