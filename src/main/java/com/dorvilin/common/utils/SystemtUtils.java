/*
 * Sleeps whole seconds; an interrupt ends it early and sets the thread's interrupt flag again.
 */
package com.dorvilin.common.utils;

/**
 * 系统工具
 */
public class SystemtUtils {

    /**
     * 休眠, 单位秒
     */
    public static void sleep(int seconds) {
        try {
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
