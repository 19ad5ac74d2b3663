/*
 * Component that compiles to its real-time bitmap type code alone, since it adds no fields.
 */
package com.dorvilin.meter.protocol.print.entity.para;

import com.dorvilin.meter.protocol.print.em.ParaType;

/**
 * 即时位图部件; 只能走专用接口 (已废弃), 普通打印接口见到即拒绝
 */
public class RealBitmapPara extends Para {

    public RealBitmapPara() {
        super(ParaType.Real_Time_Bitmap);
    }
}
