package com.dravaren.vtloginsdk.login.callback;

/**
 * Result of a licence initialisation.
 */
public interface InitializeCallback {
    boolean onSetupParamsBeforeSuccess();

    void onInitSuccess();

    void onInitFail(long errorCode, String errorMessage);
}
