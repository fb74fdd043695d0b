/*
 * Static wrappers that send each log level to one shared VTLogger, built with debugging on, level
 * debug and module name "vtsdk".
 */
package com.dravaren.vtloginsdk.utils;

import com.dravaren.vtloginsdk.logger.VTLogger;

/**
 * The module's log calls, through its VTLogger.
 */
public class LogUtils {
    private static final VTLogger logger = new VTLogger.Builder()
            .setDebuggable(true)
            .setLogLevel(VTLogger.LEVEL_DEBUG)
            .setModuleName("vtsdk")
            .build();

    public static void d(String tag, String msg) {
        // Each wrapper looks up the caller's stack element itself and passes it along with the tag
        // and message.
        logger.d(VTLogger.getCallerStackTraceElement(), tag, msg);
    }

    public static void e(String tag, String msg) {
        logger.e(VTLogger.getCallerStackTraceElement(), tag, msg);
    }

    public static void w(String tag, String msg) {
        logger.w(VTLogger.getCallerStackTraceElement(), tag, msg);
    }

    public static void i(String tag, String msg) {
        logger.i(VTLogger.getCallerStackTraceElement(), tag, msg);
    }
}
