/*
 * Parameter that carries only the Cutting_Position type and has no fields of its own.
 */
package com.dorvilin.meter.protocol.print.entity.para;

import com.dorvilin.meter.protocol.print.em.ParaType;

public class CuttingPosition extends Para {
    public CuttingPosition() {
        super(ParaType.Cutting_Position);
    }
}
