package com.garsavel.singsound.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time: showLoadingDialog replaces the one showing, closeLoadingDialog
 * closes it (and does nothing when none shows).
 */
public class DialogUtils {
    private static Dialog sLoading;

    public static void showLoadingDialog(Context context, String msg) {
        closeLoadingDialog();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.show();
        sLoading = dialog;
    }

    public static void closeLoadingDialog() {
        if (sLoading != null) {
            try {
                sLoading.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sLoading = null;
        }
    }
}
