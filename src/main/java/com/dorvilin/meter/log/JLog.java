/*
 * Static logging facade that forwards each call to one Log implementation given to init. Until
 * init receives a non-null Log, every static logging method returns at once, so messages logged
 * before setup are dropped. Only the first successful init takes effect, and getInstance returns
 * null until it happens.
 */
package com.dorvilin.meter.log;

public class JLog {

    private static class Singleton {
        private static JLog manager = null;

        /**
         * Synchronized so that two concurrent init calls cannot both see manager as null and both
         * build an instance.
         */
        private static synchronized void init(Log log) {
            // A null Log is ignored, and so is any call after an instance exists, so a second init
            // cannot replace the first Log.
            if (log == null || manager != null) {
                return;
            }
            manager = new JLog(log);
        }
    }

    private JLog(Log log) {
        // The constructor writes the static field that every static method reads; the JLog
        // instance itself holds no other state.
        JLog.log = log;
    }

    public interface Log {
        void info(String format, Object... arguments);

        void info(String msg, Throwable t);

        void debug(String format, Object... arguments);

        void debug(String format, Throwable t);

        void warn(String format, Object... arguments);

        void warn(String format, Throwable t);

        void error(String format, Object... arguments);

        void error(String format, Throwable t);
    }

    /**
     * Set only through the private constructor, which runs only from Singleton.init; it stays null
     * until then.
     */
    private static Log log = null;

    /**
     * 初始化日志管理器
     */
    public static void init(Log log) {
        Singleton.init(log);
    }

    /**
     * 获取日志管理器
     */
    public static JLog getInstance() {
        return Singleton.manager;
    }

    public static void info(String format, Object... arguments) {
        // Every logging method repeats this null check, so calling it before init is a quiet no-op
        // rather than a NullPointerException.
        if (null == log) {
            return;
        }
        log.info(format, arguments);
    }

    public static void info(String format, Throwable t) {
        if (null == log) {
            return;
        }
        log.info(format, t);
    }

    public static void debug(String format, Object... arguments) {
        if (null == log) {
            return;
        }
        log.debug(format, arguments);
    }

    public static void debug(String format, Throwable t) {
        if (null == log) {
            return;
        }
        log.debug(format, t);
    }

    public static void warn(String format, Object... arguments) {
        if (null == log) {
            return;
        }
        log.warn(format, arguments);
    }

    public static void warn(String format, Throwable t) {
        if (null == log) {
            return;
        }
        log.warn(format, t);
    }

    public static void error(String format, Object... arguments) {
        if (null == log) {
            return;
        }
        log.error(format, arguments);
    }

    public static void error(String format, Throwable t) {
        if (null == log) {
            return;
        }
        log.error(format, t);
    }
}
