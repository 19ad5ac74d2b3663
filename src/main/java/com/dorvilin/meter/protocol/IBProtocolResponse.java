/*
 * Base callback type: exp receives a MeterException raised while a request is handled.
 */
package com.dorvilin.meter.protocol;

import com.dorvilin.meter.exp.MeterException;

import java.io.Serializable;

public interface IBProtocolResponse extends Serializable {

    void exp(MeterException e) ;

}
