/*
 * Binds to a service in a separate launcher package to read certification data, and exposes that
 * data through getters. start creates a ServiceConnection and binds; once connected it stores the
 * binder proxy and runs verify, which copies the ISBN and series into SSoundApplication statics
 * and reports the result through OnVerify. Until connection, and after release or disconnection,
 * the getters return null, or true for full screen; they do the same when a remote call fails. Two
 * static helpers show a dialog that opens the launcher's registration screen and then runs a
 * caller-supplied action.
 */
package com.welsara.engine.platsign;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.singsound.application.SSoundApplication;

public class PlatSignatureWrapper {

    private static final String TAG = "PlatSignatureWrapper";

    /**
     * Kept so release can unbind the same connection object that start bound.
     */
    private ServiceConnection mJhtServiceConnection;
    private IPlatformService mPlatformService;
    private Context mContext;

    public PlatSignatureWrapper(Context context) {
        mContext = context;
    }

    public void start(final OnVerify callBack) {
        mJhtServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                synchronized (this) {
                    mPlatformService = IPlatformService.Stub.asInterface(service);
                }
                // Verification runs as soon as the proxy is stored, inside the connection
                // callback.
                verify(callBack);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (this) {
                    mPlatformService = null;
                }
            }
        };
        Intent intent = new Intent();
        intent.setClassName("com.garsavel.launcher",
                "com.welsara.engine.platsign.PlatformService");

        // A false result means no connection will form, so the callback is told false at once. On
        // true, the result comes later from onServiceConnected.
        boolean isOk = mContext.bindService(intent, mJhtServiceConnection,
                Context.BIND_AUTO_CREATE);
        if (!isOk) {
            callBack.onError(false);
        }

    }

    public void release() {
        synchronized (this) {
            // Unbinds only while a proxy is held, so calling release twice or before connection
            // does nothing. An IllegalArgumentException from a connection that is no longer
            // registered is caught and printed.
            if (mPlatformService != null) {
                try {
                    mContext.unbindService(mJhtServiceConnection);
                } catch (IllegalArgumentException ilae) {
                    ilae.printStackTrace();
                }
                mPlatformService = null;
            }
        }
    }

    /**
     * System AlertDialog variant that cannot be dismissed by back or an outside touch. The
     * positive button tries to open the registration screen and runs the action even if that
     * launch throws.
     */
    private static void showDialog(final Context context, String title,
                                   String content, String okBtnTxt, final Runnable action) {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
                context);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setMessage(content);
        dialog.setTitle(title);
        dialog.setPositiveButton(okBtnTxt,
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent();
                            intent.setClassName("com.garsavel.launcher",
                                    "com.garsavel.engine.platsign.RegisMainActivity");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        action.run();
                    }
                });
        android.app.AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    /**
     * Activity overload that shows AuthDialog with the given action.
     */
    public static void showDialog(final Activity context, String title,
                                  String content, String okBtnTxt, final Runnable action) {
        Dialog dialog = new AuthDialog(context, action);
        dialog.show();
    }

    /**
     * Precondition: mPlatformService is set, as it is when called from onServiceConnected. A null
     * or empty certification reports false. Any non-empty certification, whether or not it
     * contains either marker, stores the ISBN and series and reports true. A RemoteException
     * reports false.
     */
    private void verify(OnVerify verify) {
        if (verify == null) return;
        try {
            String certification = mPlatformService.getCertification();
            if (TextUtils.isEmpty(certification)) {
                verify.onError(false);
            } else if (certification.contains("xwzncd") || certification.contains("ocrcd")) {
                SSoundApplication.mApkIsbn = mPlatformService.getCustomIsbn();
                SSoundApplication.mSeries = mPlatformService.getSeries();
                verify.onError(true);
            } else {
                SSoundApplication.mApkIsbn = mPlatformService.getCustomIsbn();
                SSoundApplication.mSeries = mPlatformService.getSeries();
                verify.onError(true);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            verify.onError(false);
        }
    }

    /**
     * Returns the service's certification, or null when not connected or when the remote call
     * fails.
     */
    public String getCertification() {
        if (mPlatformService != null) {
            try {
                return mPlatformService.getCertification();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same pattern as getCertification: null when not connected or on RemoteException.
     */
    public String getCustomIsbn() {
        if (mPlatformService != null) {
            try {
                return mPlatformService.getCustomIsbn();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Null when not connected or on RemoteException.
     */
    public String getFlashID() {
        if (mPlatformService != null) {
            try {
                return mPlatformService.getFlashID();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Null when not connected or on RemoteException.
     */
    public String getSeries() {
        if (mPlatformService != null) {
            try {
                return mPlatformService.getSeries();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Falls back to true when no service is connected or the remote call fails.
     */
    public boolean getFullScreen() {
        if (mPlatformService != null) {
            try {
                return mPlatformService.getFullScreen();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Dialog that cannot be cancelled, so its confirm button is the only way out. Confirm tries to
     * open the launcher's registration screen, ignoring launch errors, then dismisses and runs the
     * runnable.
     */
    public static class AuthDialog extends AppCompatDialog {
        public AuthDialog(final Context context, final Runnable runnable) {
            super(context);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.dialog_auth_tip);
            findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.garsavel.launcher", "com.garsavel.engine.platsign.RegisMainActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismiss();
                    runnable.run();
                }
            });
        }
    }

    /**
     * Single result callback; true means verification passed and false means binding, the
     * certification check or the remote call failed.
     */
    public static interface OnVerify {
        public void onError(boolean success);
    }
}
