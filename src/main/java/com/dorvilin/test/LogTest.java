package com.dorvilin.test;

import com.dorvilin.meter.log.JLog;

/**
 * Manual check that writes one message each through info, debug and error.
 */
public class LogTest {
    public static void main(String[] args) {

        JLog.info("logback 成功了1");
        JLog.debug("logback 成功了2");
        JLog.error("logback 成功了3");
    }
}
