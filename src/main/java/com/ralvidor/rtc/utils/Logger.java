/*
 * Static logging front end that writes through one java.util.logging logger named "ralvidor-sdk".
 * warn and error always log, while info and verbose log only when debugEnabled is true. log maps
 * the SDK's own LogLevel onto a java.util.logging Level, and formatMessage prefixes the tag first.
 */
package com.ralvidor.rtc.utils;

import android.text.TextUtils;

import java.util.logging.Level;

public class Logger {

    /**
     * Set to Level.ALL once at class load, so this logger filters nothing itself; attached
     * handlers can still drop records below their own level.
     */
    private static final java.util.logging.Logger logger = createLogger();
    private static boolean debugEnabled = false;

    private static java.util.logging.Logger createLogger() {
        java.util.logging.Logger l = java.util.logging.Logger.getLogger("ralvidor-sdk");
        l.setLevel(Level.ALL);
        return l;
    }

    public static void warn(String tag, String message) {
        log(LogLevel.LS_WARNING, tag, message);
    }

    public static void info(String tag, String message) {
        if (debugEnabled) {
            log(LogLevel.LS_INFO, tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        if (debugEnabled) {
            log(LogLevel.LS_VERBOSE, tag, message);
        }
    }

    public static void error(String tag, String message) {
        log(LogLevel.LS_ERROR, tag, message);
    }

    public static void log(LogLevel level, String tag, String message) {
        Level logLevel;
        switch (level) {
            case LS_ERROR:
                logLevel = Level.SEVERE;
                break;
            case LS_WARNING:
                logLevel = Level.WARNING;
                break;
            case LS_INFO:
                logLevel = Level.INFO;
                break;
            case LS_NONE:
            case LS_VERBOSE:
            case LS_SENSITIVE:
            // Every level other than error, warning and info, LS_NONE included, is written at
            // FINE.
            default:
                logLevel = Level.FINE;
                break;
        }

        logger.log(logLevel, formatMessage(tag, message));
    }

    private static String formatMessage(String tag, String message) {
        // A null or empty tag leaves the message unchanged; tag "Net" with message "up" gives
        // "[Net]", a tab, then "up".
        if (!TextUtils.isEmpty(tag)) {
            message = "[" + tag + "]" + "\t" + message;
        }
        return message;
    }

    public enum LogLevel {
        LS_SENSITIVE,
        LS_VERBOSE,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE
    }
}
