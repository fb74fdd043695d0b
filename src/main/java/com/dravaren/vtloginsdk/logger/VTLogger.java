/*
 * Configurable logger: a Builder sets module name, app id, level and flags, and each level method
 * logs only when debuggable is true and the level allows it. A line is prefixed with the method
 * name and line number from the supplied stack element. It is sent to logcat under a "module-tag"
 * tag and also passed to LogDumper. Formatting reuses one buffer per thread.
 */
package com.dravaren.vtloginsdk.logger;

import android.annotation.SuppressLint;
import android.os.Process;
import android.util.Log;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.Formatter;

public class VTLogger {
    /**
     * There is some error events of this module occurred.
     */
    public final static int LEVEL_ERROR = 1;
    /**
     * There is some warning events of this module occurred.
     */
    public final static int LEVEL_WARN = 2;
    /**
     * Useful information for some important events of this module occurred.
     */
    public final static int LEVEL_INFO = 3;
    /**
     * More detail information for some important events of this module occurred.
     */
    public final static int LEVEL_DEBUG = 4;
    /**
     * Other detail information such as all parameters for debugging.
     */
    public final static int LEVEL_VERBOSE = 5;

    /**
     * Every setter mutates the single logger created here, and build returns that same object, so
     * setter calls after build still change the built logger.
     */
    public static class Builder {
        private VTLogger logger = new VTLogger();

        public Builder setDebuggable(boolean debuggable) {
            logger.debuggable = debuggable;
            return this;
        }
        /**
         * Takes a boxed Boolean; passing null throws NullPointerException on unboxing.
         */
        public Builder setUploadLogFlag(Boolean flag) {
            logger.uploadLogFlag = flag;
            return this;
        }


        public Builder setLogLevel(int level) {
            logger.level = level;
            return this;
        }
        public Builder setModuleName(String moduleName) {
            logger.moduleName = moduleName;
            return this;
        }
        public Builder setAppID(String appID) {
            logger.appID = appID;
            return this;
        }

        public VTLogger build() {
            return logger;
        }
    }

    /**
     * Sent to LogDumper as its logger name.
     */
    private String appID = "";
    private String moduleName;
    private int level;
    private boolean debuggable;
    private boolean uploadLogFlag;
    private LogDumper logDumper;

    /**
     * One formatter per thread keeps concurrent calls from sharing and interleaving a buffer.
     */
    private final ThreadLocal<LogFormatter> thread_local_formatter = new ThreadLocal<LogFormatter>() {
        @Override
        protected LogFormatter initialValue() {
            return new LogFormatter();
        }
    };

    private VTLogger() {
        logDumper = LogDumper.getInstance();
    }

    private class LogFormatter {
        private StringBuilder buffer;
        private Formatter formatter;

        public LogFormatter() {
            buffer = new StringBuilder();
            formatter = new Formatter(buffer);
        }

        public String formatArgs(String fmt, Object... args) {
            // Formatter uses the default locale, so number formatting follows the device locale.
            formatter.format(fmt, args);
            String msg = buffer.toString();
            // Resetting the length after each call lets the next call start from an empty buffer.
            buffer.setLength(0);//clear buffer
            return msg;
        }
    }

    private String generateLogcatTag(@Nullable String module, @NonNull String tag) {
        // Generate tag for logcat.
        return (module != null) ? (module + "-" + tag) : tag;
    }

    /**
     * Produces, for example, "onCreate(Line:42) started".
     */
    @SuppressLint("DefaultLocale")
    private String generateMsg(StackTraceElement element, String msg) {
        return format("%s(Line:%d) %s",
                element.getMethodName(), element.getLineNumber(), msg);
    }

    /**
     * Index 4 counts fixed frames from the top of the current stack, so which caller is returned
     * depends on how many wrapper calls sit between the logging site and this method.
     */
    public static StackTraceElement getCallerStackTraceElement() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        return stackTrace[4];
    }

    /**
     * Requires debuggable as well as a sufficient level; the level methods share this pattern,
     * differing only in constant and level letter.
     */
    public void d(StackTraceElement element, String tag, String msg) {
        if (debuggable && level >= LEVEL_DEBUG) {
            String msg_to_show = generateMsg(element, msg);
            Log.d(generateLogcatTag(moduleName, tag), msg_to_show);
            logDumper.write(appID, Process.myTid(), tag, msg_to_show, "D", null);
        }
    }

    public void e(StackTraceElement element, String tag, String msg) {
        if (debuggable && level >= LEVEL_ERROR) {
            String msg_to_show = generateMsg(element, msg);
            Log.e(generateLogcatTag(moduleName, tag), msg_to_show);
            logDumper.write(appID, Process.myTid(), tag, msg_to_show, "E", null);
        }
    }

    public String format(String fmt, Object... args) {
        String result;
        LogFormatter formatter = thread_local_formatter.get();
        if (formatter != null) {
            result = formatter.formatArgs(fmt, args);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Returns the root directory from LogDumper, not a log file or subdirectory.
     */
    public String getLogPath() {
        return logDumper.getRootDir();
    }

    public void i(StackTraceElement element, String tag, String msg) {
        if (debuggable && level >= LEVEL_INFO) {
            String msg_to_show = generateMsg(element, msg);
            Log.i(generateLogcatTag(moduleName, tag), msg_to_show);
            logDumper.write(appID, Process.myTid(), tag, msg_to_show, "I", null);
        }
    }

    public void v(StackTraceElement element, String tag, String msg) {
        if (debuggable && level >= LEVEL_VERBOSE) {
            String msg_to_show = generateMsg(element, msg);
            Log.v(generateLogcatTag(moduleName, tag), msg_to_show);
            logDumper.write(appID, Process.myTid(), tag, msg_to_show, "V", null);
        }
    }

    public void w(StackTraceElement element, String tag, String msg) {
        if (debuggable && level >= LEVEL_WARN) {
            String msg_to_show = generateMsg(element, msg);
            Log.w(generateLogcatTag(moduleName, tag), msg_to_show);
            logDumper.write(appID, Process.myTid(), tag, msg_to_show, "W", null);
        }
    }
}
