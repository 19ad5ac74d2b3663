/*
 * Status codes for PT data handling as three-character strings, with 10A following 109, plus data
 * type codes, a reject flag, and transport and LAN type numbers.
 */
package com.dorvilin.meter.utils;

/**
 * @Description: PT数据状态表示
 */
public interface AConstant {
    // 成功
    String SUCCESS_STR = "SUCCESS";
    String SUCCESS = "000";
    // 失败
    String FAIL = "101" ;
    // 数据校验失败
    String DTAT_FORMAT = "102" ;
    // 数据包头检验失败
    String DATA_TOP = "103" ;
    // 数据包尾检验失败
    String DATA_END = "104" ;
    // 数据包长度校验失败
    String DATA_INNER_LENGTH = "105" ;
    // 数据校验码验证失败
    String DATA_VERIFY_CODE = "106" ;
    // 数据计算类型校验失败
    String DATA_CALL_TYPE = "107" ;
    //  PT未握手异常
    String UPGRATE_UNSHAKE = "108";
    //  PT握手状态异常
    String UPGRATE_SHAKE = "109";
    //  PT握手超时
    String UPGRATE_SHAKE_TIMEOUT = "10A";
    // 数据类型 DT
    String DATA_P_DATA = "200";
    // 数据类型 CMD
    String DATA_P_CMD = "201";

    // 操控不拒绝
    int UN_REJECT = 0 ;
    // 操作拒绝
    int REJECT = 1 ;

    /**
     * The TCP and UDP groups reuse 0, 1 and 2, so a value only has meaning next to the group it is
     * read with.
     */
    int TCP_NON = 0;
    int TCP_Server = 1;
    int TCP_Client = 2;
    int UDP_NON = 0;
    int UDP_PC = 1;
    int UDP_Terminal = 2;

    String POS_VERSION = "PB0 DL000 V3.0.0";
    Integer WIFI_LAN = 1;
    Integer WIRE_LAN = 2;
}
