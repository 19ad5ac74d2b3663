/*
 * Callback through which AuncelManager hands over weight-read replies and communication errors.
 */
package com.dorvilin.meter.auncel;

import com.dorvilin.meter.auncel.entity.AuncelResponse;
import com.dorvilin.meter.exp.MeterException;

public interface AuncelNotify {

    void notify(AuncelResponse response);

    void exp(MeterException exp);
}
