package com.dorvilin.test;

import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.log.JavaLog;

/**
 * Manual check that writes one message each through info, debug and error.
 */
public class LogTest {

    static {
        // JLog drops messages until it has a backend.
        JLog.init(new JavaLog());
    }

    public static void main(String[] args) {

        JLog.info("logback 成功了1");
        JLog.debug("logback 成功了2");
        JLog.error("logback 成功了3");
    }
}
