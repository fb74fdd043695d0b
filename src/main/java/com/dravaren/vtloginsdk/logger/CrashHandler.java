/*
 * Process-wide crash recorder. init saves the current default uncaught-exception handler, installs
 * this singleton in its place and loads the app's package info. When a thread dies, the exception
 * and device details are written to a timestamped trace file on external storage. Control then
 * passes to the saved handler, or the process is killed when there was none.
 */
package com.dravaren.vtloginsdk.logger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.dravaren.vtloginsdk.utils.LogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final static String TAG = "b";

    private PackageInfo packageInfo;

    /**
     * Resolved once at class load, as "<external storage>/dravaren/crash-log/".
     */
    private final static String crashLogDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "dravaren" + File.separator + "crash-log/";

    /**
     * Used for both the first line of the file and the file name; two crashes within the same
     * second map to the same file, and FileWriter overwrites it.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");

    private Thread.UncaughtExceptionHandler defaultHandler;


    private CrashHandler() {

    }

    static CrashHandler getInstance() {
        return CrashHandlerHolder.INSTANCE;
    }

    /**
     * Writes nothing, OS and device lines included, when packageInfo is null, that is, before init
     * or after a failed package lookup.
     */
    private void writeDeviceInfo(PrintWriter writer) {
        if (packageInfo == null) {
            return;
        }
        writer.print("App Version: ");
        writer.print(packageInfo.versionName);
        writer.print('_');
        writer.println(packageInfo.versionCode);

        // Android version
        writer.print("OS Version: ");
        writer.print(Build.VERSION.RELEASE);
        writer.print("_");
        writer.println(Build.VERSION.SDK_INT);

        // Vendor
        writer.print("Vendor: ");
        writer.println(Build.MANUFACTURER);

        // Model: 如Xiaomi Redmi Note8
        writer.print("Model: ");
        writer.println(android.os.Build.MODEL);

        writer.print("CPU ABI: ");
        writer.println(Build.CPU_ABI);
    }

    /**
     * Skips writing entirely when external storage is not mounted; the stack trace still reaches
     * stderr from uncaughtException.
     */
    private void saveCrashLog(Throwable ex) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtils.i(TAG, "sdcard unmounted");
            return;
        }
        File logDir = new File(crashLogDir);
        if (!logDir.exists())
            logDir.mkdirs();

        long timestamp = System.currentTimeMillis();
        String time = dateFormat.format(new Date(timestamp));
        File file = new File(crashLogDir, "crash_" + time + ".trace");
        try {
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            writer.println(time);
            writeDeviceInfo(writer);
            writer.println();
            ex.printStackTrace(writer);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The previous handler is read before replacing it so crashes can be chained on. A second call
     * would record this handler as its own predecessor.
     */
    void init(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is written before delegating, because the default handler usually ends the process.
     */
    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        saveCrashLog(ex);
        ex.printStackTrace();
        if (defaultHandler != null)
            defaultHandler.uncaughtException(t, ex);
        else
            Process.killProcess(Process.myPid());
    }

    /**
     * The holder class initialises INSTANCE on first getInstance call, and JVM class
     * initialisation makes that single creation thread-safe.
     */
    private static class CrashHandlerHolder {
        private final static CrashHandler INSTANCE = new CrashHandler();
    }
}
