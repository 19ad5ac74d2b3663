/*
 * Implements JLog.Log on java.util.logging through one logger named after JLog. The varargs
 * methods fill "{}" placeholders through format and skip formatting when the level is disabled.
 * The Throwable overloads pass the message and exception straight to the logger.
 */
package com.dorvilin.meter.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * JLog.Log over java.util.logging. Levels: debug FINE, info INFO, warn WARNING,
 * error SEVERE. Each "{}" takes the next argument; surplus arguments are dropped.
 */
public class JavaLog implements JLog.Log {

    /**
     * Every instance resolves the same logger name, so that logger's level and handlers decide
     * what appears.
     */
    private final Logger logger = Logger.getLogger(JLog.class.getName());

    private static String format(String format, Object... arguments) {
        // With nothing to substitute, the format is returned unchanged, so a literal "{}" stays in
        // the text and null stays null.
        if (format == null || arguments == null || arguments.length == 0) {
            return format;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int i = 0;
        int at;
        // Stops when either the placeholders or the arguments run out. For example, "a={} b={}"
        // with (1) gives "a=1 b={}", and with (1,2,3) gives "a=1 b=2".
        while (i < arguments.length && (at = format.indexOf("{}", from)) >= 0) {
            // A null argument is appended as "null".
            sb.append(format, from, at).append(arguments[i++]);
            from = at + 2;
        }
        return sb.append(format.substring(from)).toString();
    }

    private void log(Level level, String format, Object... arguments) {
        // Checking the level first skips building the text for suppressed messages, such as debug
        // at FINE under the default INFO level.
        if (logger.isLoggable(level)) {
            logger.log(level, format(format, arguments));
        }
    }

    @Override
    public void info(String format, Object... arguments) {
        log(Level.INFO, format, arguments);
    }

    @Override
    public void info(String msg, Throwable t) {
        logger.log(Level.INFO, msg, t);
    }

    @Override
    public void debug(String format, Object... arguments) {
        log(Level.FINE, format, arguments);
    }

    @Override
    public void debug(String format, Throwable t) {
        // Placeholders are not filled in the Throwable overloads; the message goes to the logger
        // as given.
        logger.log(Level.FINE, format, t);
    }

    @Override
    public void warn(String format, Object... arguments) {
        log(Level.WARNING, format, arguments);
    }

    @Override
    public void warn(String format, Throwable t) {
        logger.log(Level.WARNING, format, t);
    }

    @Override
    public void error(String format, Object... arguments) {
        log(Level.SEVERE, format, arguments);
    }

    @Override
    public void error(String format, Throwable t) {
        logger.log(Level.SEVERE, format, t);
    }
}
