/*
 * Client for the login service. The constructor builds one OkHttp client and one Retrofit proxy of
 * IApiService, and each endpoint is exposed as an Observable passed through the inherited observe
 * helper. Every request goes through the header and token interceptors and the login cookie jar.
 * login records the credentials it was given, so reLoginSync can replay the same login blocking on
 * the caller's thread and store the new token in LoginCookieStore. cancelAll works on the
 * dispatcher of that same client.
 */
package com.dravaren.vtloginsdk.login.service.impl;

import com.dravaren.vtloginsdk.login.entitys.CardGroupEntity;
import com.dravaren.vtloginsdk.login.entitys.DeviceConfigParamsEntity;
import com.dravaren.vtloginsdk.login.entitys.EdgeConfigEntity;
import com.dravaren.vtloginsdk.login.entitys.LoginEntity;
import com.dravaren.vtloginsdk.login.entitys.PrioritySimBookEntity;
import com.dravaren.vtloginsdk.login.entitys.SkillEntity;
import com.dravaren.vtloginsdk.login.service.api.IApiService;
import com.dravaren.vtloginsdk.network.base.BaseEntityT;
import com.dravaren.vtloginsdk.network.base.ObjectLoader;
import com.dravaren.vtloginsdk.network.cookie.LoginCookieJar;
import com.dravaren.vtloginsdk.network.cookie.LoginCookieStore;
import com.dravaren.vtloginsdk.network.interceptor.HeaderInterceptor;
import com.dravaren.vtloginsdk.network.interceptor.TokenInterceptor;
import com.dravaren.vtloginsdk.network.urlswitch.UrlGenerator;
import com.dravaren.vtloginsdk.network.urlswitch.VTUrlManager;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiService extends ObjectLoader {

    /**
     * Credentials from the last login call, reused by reLoginSync. Until login runs, the license
     * and app code are empty strings and the two versions are null.
     */
    private String mLicense = "";
    private String mAppCode = "";

    private String mAppVersion;
    private String mSdkVersion;

    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;
    private IApiService mLoginService;

    public ApiService() {

        // The call timeout bounds the whole call, retries included. Application interceptors run
        // in the order they are added, so TokenInterceptor receives the request after
        // HeaderInterceptor has handled it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .callTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new TokenInterceptor())
                .cookieJar(new LoginCookieJar());
        // The URL manager is handed the builder before build(), so anything it configures under
        // the "client" key is part of the built client; the base URL below uses the same key.
        VTUrlManager.getInstance().with("client", builder);
        mOkHttpClient = builder.build();

        String host = UrlGenerator.getServiceHost("client");
        this.mRetrofit = new Retrofit.Builder()
                .baseUrl(host)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        this.mLoginService = this.mRetrofit.create(IApiService.class);
    }

    // 同步更新loginToken接口
    private boolean updateLoginInfo(Response<BaseEntityT<LoginEntity>> response) {
        // Returns true only for HTTP 200 with a parsed body whose code is 0. For example, a 200
        // reply with code 1001 leaves the stored token unchanged and returns false.
        if (response.code() == 200) {
            BaseEntityT<LoginEntity> loginEntity = response.body();
            if (loginEntity == null) {
                return false;
            }
            if (loginEntity.getCode() == 0) {
                String token = loginEntity.getData().getToken();
                LoginCookieStore.setToken(token);
                return true;
            }
        }
        return false;
    }

    /**
     * 取消所有排队中的网络任务
     */
    public void cancelAll() {
        OkHttpClient okHttpClient = this.mOkHttpClient;
        if (okHttpClient == null) {
            return;
        }
        // Only calls still waiting in the dispatcher queue are cancelled; calls already running
        // are left to finish.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
    }

    public Observable<BaseEntityT<List<CardGroupEntity>>> getCardGroup() {
        return observe(mLoginService.getCardGroup());
    }

    public Observable<BaseEntityT<DeviceConfigParamsEntity>> getDeviceConfigParams() {
        return observe(mLoginService.getDeviceConfigParams());
    }

    public Observable<BaseEntityT<EdgeConfigEntity>> getEdgeConfig(String openId) {
        return observe(mLoginService.getEdgeConfig(openId));
    }

    public Observable<BaseEntityT<String>> getLicense(String QRCodeId,
                                                     String machineId,
                                                     String machineType) {
        return observe(mLoginService.getLicense(QRCodeId, machineId, machineType));
    }

    public Observable<BaseEntityT<List<PrioritySimBookEntity>>> getPrioritySimBookTable() {
        return observe(mLoginService.getPrioritySimBookTable());
    }

    public Observable<BaseEntityT<List<Integer>>> getProductFunction() {
        return observe(mLoginService.getProductFunction());
    }

    public Observable<BaseEntityT<List<SkillEntity>>> getSkill() {
        return observe(mLoginService.getSkill());
    }

    public Observable<BaseEntityT<LoginEntity>> login(String license, String appCode, String appVersion, String sdkVersion) {

        // The arguments are stored before the request is sent, so a later reLoginSync replays them
        // even if this login fails.
        mLicense = license;
        mAppCode = appCode;
        mAppVersion = appVersion;
        mSdkVersion = sdkVersion;

        return observe(this.mLoginService.authLicenseAsync(license, appCode, appVersion, sdkVersion));
    }

    public boolean reLoginSync() {

        LoginCookieStore.clearCookie();

        retrofit2.Call<BaseEntityT<LoginEntity>> call = this.mLoginService.authLicenseSync(mLicense, mAppCode, mAppVersion, mSdkVersion);
        Response<BaseEntityT<LoginEntity>> result = null;
        // Blocks the calling thread until the reply arrives. An IOException is printed and ends as
        // false, the same result as a rejected login.
        try {
            result = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result != null) {
            return updateLoginInfo(result);
        }
        return false;
    }
}
