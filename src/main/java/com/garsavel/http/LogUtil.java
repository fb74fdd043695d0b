/*
 * Logs through android.util.Log; String.valueOf turns a null message into the text "null".
 */
package com.garsavel.http;

import android.util.Log;

/**
 * Log helpers.
 */
public class LogUtil {
    private static final String TAG = "jxw";

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void simpleLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
