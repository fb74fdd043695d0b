/*
 * Each login-server call subscribes a BaseObserver to the matching ApiService request and returns
 * at once. The outcome arrives later on that call's callback: the failure method gets the server
 * code, the HTTP code or ERR_NETWORK, and the success method gets the reply's data. Only login
 * does more than forward: it stores the token in LoginCookieStore before notifying, so
 * HeaderInterceptor sends it on later requests. reLoginSync alone returns a value directly.
 */
package com.dravaren.vtloginsdk.login.service;

import com.dravaren.vtloginsdk.login.callback.CardGroupCallback;
import com.dravaren.vtloginsdk.login.callback.DeviceParamsCallback;
import com.dravaren.vtloginsdk.login.callback.EdgeConfigCallback;
import com.dravaren.vtloginsdk.login.callback.FunctionCallback;
import com.dravaren.vtloginsdk.login.callback.LoginCallback;
import com.dravaren.vtloginsdk.login.callback.PrioritySimBookTableCallback;
import com.dravaren.vtloginsdk.login.callback.SkillCallback;
import com.dravaren.vtloginsdk.login.entitys.CardGroupEntity;
import com.dravaren.vtloginsdk.login.entitys.DeviceConfigParamsEntity;
import com.dravaren.vtloginsdk.login.entitys.EdgeConfigEntity;
import com.dravaren.vtloginsdk.login.entitys.LoginEntity;
import com.dravaren.vtloginsdk.login.entitys.PrioritySimBookEntity;
import com.dravaren.vtloginsdk.login.entitys.SkillEntity;
import com.dravaren.vtloginsdk.login.service.impl.ApiService;
import com.dravaren.vtloginsdk.network.base.BaseEntityT;
import com.dravaren.vtloginsdk.network.base.BaseObserver;
import com.dravaren.vtloginsdk.network.cookie.LoginCookieStore;

import java.util.List;

/**
 * IBaseCloudService over ApiService: each reply goes to its callback; a login stores the token.
 */
public class BaseCloudService implements IBaseCloudService {
    /**
     * Created by api() on the first call and reused by every later call.
     */
    private ApiService apiService;

    private ApiService api() {
        if (apiService == null) {
            apiService = new ApiService();
        }
        return apiService;
    }

    @Override
    public void login(String license, String appCode, String appVersion, String sdkVersion, final LoginCallback callback) {
        // subscribe starts the request; the observer's onSubscribe records the start time that
        // becomes elapsedMs.
        api().login(license, appCode, appVersion, sdkVersion).subscribe(new BaseObserver<LoginEntity>() {
            @Override
            protected void onFailure(int code, String msg) {
                callback.onLoginFail(code, msg);
            }

            @Override
            protected void onSuccess(BaseEntityT<LoginEntity> data, long elapsedMs) {
                // The token is stored before the callback runs, so any request made from
                // onLoginSuccess already carries it. setToken turns a null token into "", which
                // HeaderInterceptor skips.
                LoginCookieStore.setToken(data.getData().getToken());
                callback.onLoginSuccess(data.getData());
            }
        });
    }

    @Override
    public void getCardGroup(final CardGroupCallback callback) {
        // Same shape as login without the token step: a code-0 reply is passed on through
        // data.getData(), which is null when the reply has no data.
        api().getCardGroup().subscribe(new BaseObserver<List<CardGroupEntity>>() {
            @Override
            protected void onFailure(int code, String msg) {
                callback.onGetCardGroupFailure(code, msg);
            }

            @Override
            protected void onSuccess(BaseEntityT<List<CardGroupEntity>> data, long elapsedMs) {
                callback.onGetCardGroupSuccess(data.getData());
            }
        });
    }

    @Override
    public void getPrioritySimBookTable(final PrioritySimBookTableCallback callback) {
        api().getPrioritySimBookTable().subscribe(new BaseObserver<List<PrioritySimBookEntity>>() {
            @Override
            protected void onFailure(int code, String msg) {
                callback.onGetPrioritySimBookTableFailure(code, msg);
            }

            @Override
            protected void onSuccess(BaseEntityT<List<PrioritySimBookEntity>> data, long elapsedMs) {
                callback.onGetPrioritySimBookTableSuccess(data.getData());
            }
        });
    }

    @Override
    public void getProductFunction(final FunctionCallback callback) {
        api().getProductFunction().subscribe(new BaseObserver<List<Integer>>() {
            @Override
            protected void onFailure(int code, String msg) {
                callback.onGetFunctionFailure(code, msg);
            }

            @Override
            protected void onSuccess(BaseEntityT<List<Integer>> data, long elapsedMs) {
                callback.onGetFunctionSuccess(data.getData());
            }
        });
    }

    @Override
    public void getSkill(final SkillCallback callback) {
        api().getSkill().subscribe(new BaseObserver<List<SkillEntity>>() {
            @Override
            protected void onFailure(int code, String msg) {
                callback.onGetSkillFailure(code, msg);
            }

            @Override
            protected void onSuccess(BaseEntityT<List<SkillEntity>> data, long elapsedMs) {
                callback.onGetSkillSuccess(data.getData());
            }
        });
    }

    @Override
    public void getDeviceParams(final DeviceParamsCallback callback) {
        // The settings entity goes to the callback as it is; DeviceConfig.load is not called here.
        api().getDeviceConfigParams().subscribe(new BaseObserver<DeviceConfigParamsEntity>() {
            @Override
            protected void onFailure(int code, String msg) {
                callback.onGetDeviceParamsFail(code, msg);
            }

            @Override
            protected void onSuccess(BaseEntityT<DeviceConfigParamsEntity> data, long elapsedMs) {
                callback.onGetDeviceParamsSuccess(data.getData());
            }
        });
    }

    @Override
    public void getEdgeConfig(String openId, final EdgeConfigCallback callback) {
        // The only asynchronous call with an argument besides its callback; openId goes straight
        // into the request.
        api().getEdgeConfig(openId).subscribe(new BaseObserver<EdgeConfigEntity>() {
            @Override
            protected void onFailure(int code, String msg) {
                callback.onGetEdgeConfigFail(code, msg);
            }

            @Override
            protected void onSuccess(BaseEntityT<EdgeConfigEntity> data, long elapsedMs) {
                callback.onGetEdgeConfigSuccess(data.getData());
            }
        });
    }

    @Override
    public boolean reLoginSync() {
        // Unlike the other calls, the result comes back as a return value instead of through a
        // callback.
        return api().reLoginSync();
    }
}
