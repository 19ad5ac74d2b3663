/*
 * Parameter that carries only the Print type and has no fields.
 */
package com.dorvilin.meter.protocol.print.entity.para;

import com.dorvilin.meter.protocol.print.em.ParaType;

public class PrintPara extends Para{

    public PrintPara() {
        super(ParaType.Print);
    }
}
