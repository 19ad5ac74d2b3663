package com.dorvilin.common.model.device.barcode_format;

import com.dorvilin.common.model.inter.DataJSONModel;

/**
 * 条码格式. dis: 6 entries of 4 chars (type letter, data length, trailing zeros, unused), read by
 * BarCodeItemSearch; nConst1/nConst2: the fixed values of its C and D entries.
 */
public class DBarcodeFormat implements DataJSONModel {
    private Integer no;
    private String dis;
    private int nConst1;
    private int nConst2;

    public DBarcodeFormat() {
    }

    public DBarcodeFormat(Integer no, String dis, int nConst1, int nConst2) {
        this.no = no;
        this.dis = dis;
        this.nConst1 = nConst1;
        this.nConst2 = nConst2;
    }

    public Integer getNo() {
        return no;
    }

    public String getDis() {
        return dis;
    }

    public int getnConst1() {
        return nConst1;
    }

    public int getnConst2() {
        return nConst2;
    }
}
