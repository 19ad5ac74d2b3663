/*
 * Holds the hex markers for uplink and downlink log entries.
 */
package com.dorvilin.meter.protocol.ble_print;

public interface BLEPrintConstant {
    //上行
    public static final String UP_LOG = "47";
    //下行
    public static final String DL_LOG = "27";
}
