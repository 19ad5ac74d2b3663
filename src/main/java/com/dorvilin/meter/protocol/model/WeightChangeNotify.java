/*
 * Weight notification with start, reconfirm, cancel, open and close callbacks.
 */
package com.dorvilin.meter.protocol.model;

public interface WeightChangeNotify extends WeightNotify {
    void start();

    void reconfirm();

    void cancel();

    void open();

    void close();
}
