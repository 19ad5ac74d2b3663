/*
 * Command type codes and service names, matching CommandType's CMD, DATA and API values.
 */
package com.dorvilin.meter.utils;

public interface CmdTypeConstant {
    String CMD_CD = "01";
    String DATA_CD = "10";
    String API_CD = "11";

    String DATA = "DATA";
    String API = "API";
}
