package com.dorvilin.meter.call.agreement;

/**
 * Reply C (weight) uses the base parsing: data bytes as ASCII text.
 */
public class C extends Agreement {
}
