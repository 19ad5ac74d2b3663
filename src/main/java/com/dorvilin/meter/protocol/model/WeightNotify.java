/*
 * Common base of weight notifications: serializable, each identified by an Identify.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.meter.model.device.Identify;

import java.io.Serializable;

public interface WeightNotify extends Serializable {
    Identify identify();
}
