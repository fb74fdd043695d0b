/*
 * Singleton that VTLogger hands every log line to, and that exposes the root log directory through
 * getRootDir. The directory is fixed at class load from external storage, and the formatter
 * pattern gives month-day time with milliseconds.
 */
package com.dravaren.vtloginsdk.logger;

import android.os.Environment;

import io.reactivex.annotations.Nullable;

import java.text.SimpleDateFormat;

@SuppressWarnings("FieldCanBeLocal")
class LogDumper {
    private static final String rootDir;

    private static final SimpleDateFormat dateFormat;

    static {
        // rootDir is "<external storage>/dravaren". getLogPath returns this directory, not its
        // log subdirectory.
        rootDir = Environment.getExternalStorageDirectory().getPath() + "/dravaren";

        dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    }

    private LogDumper() {
    }

    static LogDumper getInstance() {
        return LogDumperHolder.INSTANCE;
    }

    String getRootDir() {
        return rootDir;
    }

    /**
     * Called by every VTLogger level method with the app id as loggerName, the thread id and a
     * one-letter level.
     */
    void write(String loggerName, int tid, String tag, String msg, String level, @Nullable Throwable e) {
    }

    private static class LogDumperHolder {
        private static final LogDumper INSTANCE = new LogDumper();
    }
}
