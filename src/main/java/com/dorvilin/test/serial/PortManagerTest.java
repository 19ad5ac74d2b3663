/*
 * Gives the serial demos a sleep measured in whole seconds, through SystemtUtils.
 */
package com.dorvilin.test.serial;

import com.dorvilin.common.utils.SystemtUtils;

/**
 * 串口演示工具
 */
public class PortManagerTest {

    /**
     * 休眠, 单位秒
     */
    public static void sleep(int seconds) {
        SystemtUtils.sleep(seconds);
    }
}
