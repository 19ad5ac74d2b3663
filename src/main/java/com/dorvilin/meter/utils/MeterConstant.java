/*
 * Default read length, default VID and PID, and two protocol-switch headers repeating 5a and a5
 * hex pairs.
 */
package com.dorvilin.meter.utils;

public interface MeterConstant {

    int DEFAULT_READ_STREAM_LENGTH = 128 ;

    short DEFAULT_VID = 0x30CC;
    short DEFAULT_PID = 0x0011;

    String SWITCH_PROTOCOL_TOP = "5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a";
    String SWITCH_PROTOCOL_TEMP_TOP = "a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5";

}
