/*
 * Application subclass that exposes itself through a static getter and sets up the game center
 * SDK, the HTTP layer and Bugly when the app process starts. It also holds a connection to a login
 * service in another package, bound by explicit class name. Once connected, it reads the service's
 * token, saves a non-empty token to the "preference" shared preferences, and asks the service to
 * log in again when the token is empty or null.
 */
package com.garsavel.singsound.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.welsara.engine.platsign.ILoginService;
import com.garsavel.http.Http;
import com.nearme.game.sdk.GameCenterSDK;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

public class SSoundApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    public static SSoundApplication instantce;

    public ServiceConnection cnn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iLoginService = ILoginService.Stub.asInterface(service);
            try {
                String token = iLoginService.getToken();
                // A null or empty token makes the remote service redo its login; nothing is
                // written to preferences in that case.
                if (token == null || token.isEmpty()) {
                    iLoginService.reLogin();
                } else {
                    // commit() writes synchronously and returns only after the value is stored.
                    SSoundApplication.getInstance().getSharedPreferences("preference", Activity.MODE_PRIVATE).edit().putString("token", token).commit();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service's process goes away; it is set again if the system
            // reconnects.
            iLoginService = null;
        }
    };

    private ILoginService iLoginService;

    private void bindLoginService() {
        Intent intent = new Intent();
        intent.setClassName("com.garsavel.cidian.nearme.gamecenter", "com.welsara.engine.platsign.LoginService");
        // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if it is not already
        // running.
        boolean succes = bindService(intent, cnn, 1);
        if (succes) {
            Log.i("ssoundapplication", "绑定服务成功");
        } else {
            Log.i("ssoundapplication", "绑定服务失败");
        }
    }

    public static SSoundApplication getInstance() {
        return instantce;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code reached from the SDK initializers can already call getInstance.
        instantce = this;
        GameCenterSDK.init("YOUR_GAMECENTER_APP_SECRET", this);
        Http.initHttp(this);
        Beta.showInterruptedStrategy = true;
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
    // 当前书系
    public static String mSeries;
    // 当前ISBN
    public static String mApkIsbn;

}
