/*
 * Receives a licence login's outcome: either a failure code and message, or the login data.
 */
package com.dravaren.vtloginsdk.login.callback;

import com.dravaren.vtloginsdk.login.entitys.LoginEntity;

public interface LoginCallback {
    void onLoginFail(int failCode, String failMsg);

    void onLoginSuccess(LoginEntity loginEntity);
}
