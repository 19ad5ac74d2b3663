/*
 * Weight notification told, without arguments, that the unit changed.
 */
package com.dorvilin.meter.protocol.model;

public interface WeightUnitNotify extends WeightNotify {

    void unit_change();
}
