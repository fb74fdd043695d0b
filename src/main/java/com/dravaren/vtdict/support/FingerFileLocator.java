/*
 * Builds a per-module path under the external storage root and returns it only when something
 * exists at that path, else null.
 */
package com.dravaren.vtdict.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FingerFileLocator {
    @SuppressLint("DefaultLocale")
    public static String getFingerJsonPath(Context context, int moduleId) {
        // Example: moduleId 7 gives <root>/7/finger/finger.json. exists() is also true when a
        // directory sits at that path.
        String fileName = String.format("%s/%d/finger/finger.json",
                Environment.getExternalStorageDirectory().getAbsolutePath(), moduleId);
        if (new File(fileName).exists()) {
            return fileName;
        }
        return null;
    }
}
