/*
 * Every call ends up on the main thread: calls from other threads are posted to the main looper
 * and re-enter this method there. On the main thread the previous toast is cancelled before the
 * new one is built.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts, one at a time; callable from any thread, ignores a null context.
 */
public class ToastUtil {
    /**
     * Last toast shown; read and replaced only on the main thread, so cancel-then-replace needs no
     * locking.
     */
    private static Toast toast;

    public static void showTextToast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showTextToast(context, msg);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static field from holding an Activity, and a null
        // message becomes empty text.
        toast = Toast.makeText(context.getApplicationContext(), msg == null ? "" : msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
