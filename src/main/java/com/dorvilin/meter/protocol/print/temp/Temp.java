/*
 * Print template contract: a JSON model whose tempInit step may fail with MeterException.
 */
package com.dorvilin.meter.protocol.print.temp;

import com.dorvilin.common.model.inter.JSONModel;
import com.dorvilin.meter.exp.MeterException;

public interface Temp extends JSONModel {

    void tempInit() throws MeterException;
}
