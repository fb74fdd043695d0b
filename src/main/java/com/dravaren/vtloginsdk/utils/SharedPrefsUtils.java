/*
 * Stores and reads the device id in the private preferences file "vtsdk"; getDeviceID returns null
 * until an id has been stored.
 */
package com.dravaren.vtloginsdk.utils;

import android.content.Context;

/**
 * The module's preferences ("vtsdk").
 */
public class SharedPrefsUtils {
    private static final String NAME = "vtsdk";
    private static final String KEY_DEVICE_ID = "deviceId";

    public static void setDeviceID(Context context, String deviceId) {
        // apply writes to disk in the background, but the next getDeviceID already sees the new
        // value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public static String getDeviceID(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(KEY_DEVICE_ID, null);
    }
}
