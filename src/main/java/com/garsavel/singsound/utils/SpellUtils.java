/*
 * Finds the path of a removable external storage volume in two separate ways and also offers a
 * lazily created shared instance. getPhysicalExternalFilePathAboveM uses reflection on hidden
 * platform classes to list the current user's external directories and returns the first removable
 * one, or "" when there is none or anything fails. getSDCardPath runs the mount command and
 * filters its output line by line, returning null on no match or failure. The two static methods
 * share no state and can be called in any order.
 */
package com.garsavel.singsound.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.UserHandle;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SpellUtils {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a partly constructed object.
     */
    private volatile static SpellUtils instance;

    public static SpellUtils getInstance() {
        if (instance == null) {
            synchronized (SpellUtils.class) {
                if (instance == null) {
                    instance = new SpellUtils();
                }
            }
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getPhysicalExternalFilePathAboveM() {
        try {
            Class mUserEnvironment = Class.forName("android.os.Environment$UserEnvironment");
            Method getExternalDirs = mUserEnvironment.getDeclaredMethod("getExternalDirs");
            getExternalDirs.setAccessible(true);
            Class mUserHandle = Class.forName("android.os.UserHandle");
            Method myUserId = mUserHandle.getDeclaredMethod("myUserId");
            myUserId.setAccessible(true);
            // myUserId is static, so the receiver passed to invoke is ignored; the result
            // identifies the calling user for the UserEnvironment constructor.
            int userId = (int) myUserId.invoke(UserHandle.class);
            Constructor constructor = mUserEnvironment.getDeclaredConstructor(int.class);
            Object mInstance = constructor.newInstance(userId);
            File[] externalFilePaths = (File[]) getExternalDirs.invoke(mInstance);
            // Directories are checked in the order the platform returns them, and the first
            // removable one wins; if none is removable, the loop ends and the method falls through
            // to return "".
            for (int i = 0; i < externalFilePaths.length; i++) {
                boolean removable = Environment.isExternalStorageRemovable(externalFilePaths[i]);
                if (removable) {
                    return externalFilePaths[i].getPath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSDCardPath() {
        String sdcardPath = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // A line is kept only if it mentions fat, fuse or storage and contains none of the
                // excluded words below.
                if (line.contains("fat") || line.contains("fuse") || line.contains("storage")) {
                    if ((!line.contains("secure")) && (!line.contains("oem"))
                            && (!line.contains("asec")) && (!line.contains("firmware"))
                            && (!line.contains("shell")) && (!line.contains("obb"))
                            && (!line.contains("private")) && (!line.contains("legacy"))
                            && (!line.contains("data")) && (!line.contains("Data"))
                            ){
                        // The mount point is taken as the second space-separated field, so a line
                        // "a /storage/x fuse rw" gives "/storage/x"; lines with fewer than two
                        // fields are skipped.
                        String items[] = line.split(" ");
                        if (items != null && 1 < items.length) {
                            String mountPath = items[1];
                            // A mount point that is a substring of the primary external storage
                            // path is rejected, so the built-in storage is not reported, and the
                            // path must exist as a directory; the first line passing both checks
                            // ends the scan.
                            if (!Environment.getExternalStorageDirectory().getAbsolutePath().contains(mountPath)
                                    && new File(mountPath).isDirectory()) {
                                sdcardPath = mountPath;
                                break;
                            }
                        }
                    }
                }
            }
            // Only the reader is closed here; any exception is printed and sdcardPath stays null.
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdcardPath;
    }
}
