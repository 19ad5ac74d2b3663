/*
 * Command kinds, each pairing a service name, empty for HEART and CMD, with a two-character
 * interaction code; both are fixed per constant and read through getters.
 */
package com.dorvilin.meter.wifi.constant;

/**
 * @Description: 用来描述指令的类型
 */
public enum CommandType {



    HEART("","00"),


    CMD("","01"),

    DATA("DATA","10"),

    API("API","11"),
    ;
    CommandType(String service,String cd) {
        this.service=service;
        this.cd=cd;
    }
    /**
     * WIFI模块定义的交互码
     */
    private String cd;

    /**
     * HTML服务名称
     */
    private String service;

    public String getCd() {
        return cd;
    }

    public String getService() {
        return service;
    }
}
