/*
 * Default ratio and threshold values, shared by any class that implements this interface.
 */
package com.dorvilin.meter.protocol.print.image;

public interface ImageConstant {
    double DEFAULT_RATIO = 0.5D;
    int DEFAIL_THRESHOLD = 128;
}
