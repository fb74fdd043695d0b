/*
 * Receives a device-parameter request's outcome: either a failure code and message, or the
 * settings.
 */
package com.dravaren.vtloginsdk.login.callback;

import com.dravaren.vtloginsdk.login.entitys.DeviceConfigParamsEntity;

public interface DeviceParamsCallback {
    void onGetDeviceParamsFail(int failCode, String failMsg);

    void onGetDeviceParamsSuccess(DeviceConfigParamsEntity deviceParams);
}
