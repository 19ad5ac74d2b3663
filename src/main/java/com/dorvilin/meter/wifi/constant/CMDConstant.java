package com.dorvilin.meter.wifi.constant;

/**
 * @Description: 存放了WIFI模块常用的WIFI指令
 */
public interface CMDConstant {
    /**
     * 发送
     */
    String SEND = "11";

    /**
     * 废弃
     */
    String DEL = "10";

    /**
     * 查询
     */
    String REQ = "01";

    /**
     * 恢复出厂
     */
    String RECOVER_DID = "999999";
}
