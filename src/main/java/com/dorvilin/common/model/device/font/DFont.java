/*
 * Model holding the raw bytes of a printer font file; the array is stored and handed back as the
 * same reference, not copied.
 */
package com.dorvilin.common.model.device.font;

import com.dorvilin.common.model.inter.DataJSONModel;

/**
 * 字库: 打印机字库文件内容
 */
public class DFont implements DataJSONModel {
    private byte[] fnt;

    public DFont() {
    }

    public DFont(byte[] fnt) {
        this.fnt = fnt;
    }

    public byte[] getFnt() {
        return fnt;
    }

    public void setFnt(byte[] fnt) {
        this.fnt = fnt;
    }
}
