package com.dorvilin.meter.protocol.print;

/**
 * 打印常量
 */
public interface PrintConstant {

    /**
     * 单次通讯最长时间 (毫秒); 与 PrintThread 的应答等待 500 × 10 ms 相同
     */
    Long SINGLE_COMMUNICATION_MAX_TIME = 5000L;
}
