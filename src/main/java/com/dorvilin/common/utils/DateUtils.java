/*
 * Date helpers for formatting, a fixed default start time, and cutting a time to a pattern's
 * precision.
 */
package com.dorvilin.common.utils;

import org.apache.commons.lang3.time.DateFormatUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    /** 默认时间 (设备时间的起点): 2000-01-01 00:00:00, 本地时区 */
    private static final String DEFAULT_TIME = "2000-01-01 00:00:00";

    public static String getFormatDate(Date date, String pattern) {
        return DateFormatUtils.format(date, pattern);
    }

    public static String getDate_YYMMDD(Date date) {
        // Two-digit year, month and day with no separators.
        return getFormatDate(date, "yyMMdd");
    }

    public static Date getDefaultTime() {
        try {
            // A new formatter on each call shares no mutable state between threads; parsing uses
            // the JVM default time zone, so the resulting instant depends on it.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DEFAULT_TIME);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 毫秒时间; pattern 非空时先按 pattern 截取精度
     */
    public static long getLongTime(Date date, String pattern) {
        // Without a pattern the exact millisecond value is returned.
        if (null == pattern || pattern.isEmpty()) {
            return date.getTime();
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // Formatting and then parsing drops whatever the pattern leaves out; pattern
            // yyyy-MM-dd yields local midnight of that day.
            return format.parse(format.format(date)).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
