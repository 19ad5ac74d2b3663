/*
 * Protocol constants: packet frame markers, flag values, a payment error code in hex and decimal,
 * charset names, call markers and the handshake code.
 */
package com.dorvilin.meter.utils;

public interface Constant {

    String TOP = "02";
    String END = "03";
    String DATE_REVISE = "1";
    String DATA_UNREVISE = "0";
    String UNKNOW_PAY = "1";
    String KNOW_PAY = "0";
    String PAY_ERR_HEX_CODE =  "000000C3";
    String PAY_ERR_CODE =  "195";
    String DEFAULT_CHARSET = "GBK";
    String COMPATIBLE_CHARSET = "gb2312";
    /**
     * CALL_SPLIT is CALL_END followed by CALL_TOP.
     */
    String CALL_SPLIT = "8B9C";

    String CALL_TOP = "9C";
    String CALL_END = "8B";

    // 临时称重
    Integer TEMP_WEIGHT = 9999999;
    // 临时计数
    Integer TEMP_PCS = 9999998;

    // 握手码
    String SHAKE_STR = "55555555555555555555555555555555" ;
    byte[] SHAKE = ByteUtils.fromHexString(Constant.SHAKE_STR);

}
