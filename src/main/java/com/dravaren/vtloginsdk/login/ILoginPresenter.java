package com.dravaren.vtloginsdk.login;

import android.content.Context;

import com.dravaren.vtloginsdk.login.callback.InitializeCallback;

/**
 * Licence login of the finger-reading SDK and the product setup that follows it.
 */
public interface ILoginPresenter {
    void authLicense(Context context, String originalLicense, InitializeCallback callback);

    void exit();

    boolean getInitFlag();

    void refreshToken();
}
