/*
 * Deprecated weight notification receiving one weight result per call.
 */
package com.dorvilin.meter.protocol.model;

@Deprecated
public interface WeightUnconfirmedNotify extends WeightNotify {

    void weight(WeightResult wr);
}
