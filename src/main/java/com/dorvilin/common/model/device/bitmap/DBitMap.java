/*
 * Model pairing a bitmap number with raw bitmap file bytes; the array is stored and returned as
 * the same reference, not copied.
 */
package com.dorvilin.common.model.device.bitmap;

import com.dorvilin.common.model.inter.DataJSONModel;

/**
 * 位图: 编号及打印机位图文件内容 (即 FileBitMap 生成的文件: 编号 | 宽 | 高 | 88 字节 0 | 行点阵)
 */
public class DBitMap implements DataJSONModel {
    private Integer number;
    private byte[] bmp;

    public DBitMap() {
    }

    public DBitMap(Integer number, byte[] bmp) {
        this.number = number;
        this.bmp = bmp;
    }

    /**
     * Returns the same number as getNumber().
     */
    public Integer no() {
        return number;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public byte[] getBmp() {
        return bmp;
    }

    public void setBmp(byte[] bmp) {
        this.bmp = bmp;
    }
}
