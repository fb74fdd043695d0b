/*
 * Static helpers for runtime permissions: two methods ask the system for permissions when a check
 * fails, and two only report whether permissions are granted. Both request methods use the same
 * request code, 255, so onRequestPermissionsResult cannot tell them apart by code.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {

    public static final int REQUEST_CODE_PERMISSIONS = 255;

    /**
     * The full set that checkPermission requests and hasPermission checks.
     */
    public static final String[] perssions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };

    /**
     * check whether has the write permission
     */
    public static void checkPermission(Activity activity) {
        // Check if we have write permission
        if (!isPermissionGranted(activity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Only write-storage is tested, but the whole array is requested, so the other three
            // permissions are asked for only when write-storage is missing.
            ActivityCompat.requestPermissions(activity, perssions, REQUEST_CODE_PERMISSIONS);
        }
    }

    public static void checkStoragePermission(Activity activity) {
        // Check if we have read and write permission
        if (!isPermissionGranted(activity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) || (!isPermissionGranted(activity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            // Both storage permissions are requested even when just one of them is missing.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);
        }
    }


    public static boolean isPermissionGranted(Context context, String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean hasPermission(Context context) {
        // Below API 23, permissions are granted at install time, so true is returned without any
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns false at the first of the four permissions that is not granted.
            for (String permission : perssions) {
                int result = ActivityCompat.checkSelfPermission(context, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
