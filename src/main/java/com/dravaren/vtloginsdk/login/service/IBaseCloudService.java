/*
 * Declares the login server's calls. Every one except reLoginSync returns void and reports later
 * through its own callback type, so a result is not available when the method returns.
 */
package com.dravaren.vtloginsdk.login.service;

import com.dravaren.vtloginsdk.login.callback.CardGroupCallback;
import com.dravaren.vtloginsdk.login.callback.DeviceParamsCallback;
import com.dravaren.vtloginsdk.login.callback.EdgeConfigCallback;
import com.dravaren.vtloginsdk.login.callback.FunctionCallback;
import com.dravaren.vtloginsdk.login.callback.LoginCallback;
import com.dravaren.vtloginsdk.login.callback.PrioritySimBookTableCallback;
import com.dravaren.vtloginsdk.login.callback.SkillCallback;

/**
 * The login server's calls, answered through callbacks.
 */
public interface IBaseCloudService {
    /**
     * The licence and the three version strings are sent together in one login request.
     */
    void login(String license, String appCode, String appVersion, String sdkVersion, LoginCallback callback);

    void getCardGroup(CardGroupCallback callback);

    void getPrioritySimBookTable(PrioritySimBookTableCallback callback);

    void getProductFunction(FunctionCallback callback);

    void getSkill(SkillCallback callback);

    void getDeviceParams(DeviceParamsCallback callback);

    void getEdgeConfig(String openId, EdgeConfigCallback callback);

    /**
     * The one call whose result is returned directly rather than delivered to a callback.
     */
    boolean reLoginSync();
}
