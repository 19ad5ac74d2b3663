/*
 * Base of print components. compile starts the hex with the component type code, and subclasses
 * append their fields using the shared helpers for two-byte values and the one-byte string-flag
 * set.
 */
package com.dorvilin.meter.protocol.print.entity.para;

import com.dorvilin.common.model.inter.JSONModel;
import com.dorvilin.meter.protocol.model.TradeContent;
import com.dorvilin.meter.protocol.print.em.ParaType;
import com.dorvilin.meter.protocol.print.em.StrPara;

import java.nio.charset.Charset;
import java.util.List;

/**
 * 打印部件: compile 以类型码开头, 子类追加各字段
 */
public class Para implements JSONModel {

    private ParaType type;

    public Para(ParaType type) {
        this.type = type;
    }

    public ParaType getType() {
        return type;
    }

    public StringBuffer compile(Charset charset) {
        return new StringBuffer(type.getHexVal());
    }

    /**
     * 2 字节小端 (384 -> "8001"), 与 PrintDataRequest 的行构造同一方法; null 记为 0
     */
    protected String to2ByteHex(Integer value) {
        return TradeContent.printCalculate_getX4(value == null ? 0 : value);
    }

    /**
     * 字符串标志按位或为 1 字节, 无标志为 "00"
     */
    protected String compileStrPara(List<StrPara> paras) {
        int flags = 0;
        if (paras != null) {
            for (StrPara para : paras) {
                if (para != null) {
                    // Flags are OR-ed, so a duplicate counts once; for example, flags of value 1
                    // and 4 give 5. Null entries are skipped, and a null or empty list gives zero.
                    flags |= para.getVal();
                }
            }
        }
        return TradeContent.printCalculate_getX2(flags);
    }
}
