package com.dravaren.vtloginsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device's id, brand and the app's version. The id is ANDROID_ID; where the device has none,
 * an id made once and kept in SharedPrefsUtils.
 */
public class DeviceUtils {
    private static int udidType;

    public static void init(int udidType) {
        DeviceUtils.udidType = udidType;
    }

    public static String getDeviceId(Context context) {
        String id = SharedPrefsUtils.getDeviceID(context);
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            SharedPrefsUtils.setDeviceID(context, id);
        }
        return id;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getAPPLocalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
