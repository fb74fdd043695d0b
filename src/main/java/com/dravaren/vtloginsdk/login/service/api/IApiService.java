/*
 * Declares the HTTP GET endpoints of the login service as a Retrofit interface, which Retrofit
 * turns into a working client at runtime. Each path is resolved against the base URL of the
 * Retrofit instance that creates it, and every parameter is sent as a query string. Every reply is
 * parsed into a BaseEntityT wrapper that carries the typed data. Most methods return RxJava
 * Observables; the license login also exists as a blocking Call.
 */
package com.dravaren.vtloginsdk.login.service.api;

import com.dravaren.vtloginsdk.login.entitys.CardGroupEntity;
import com.dravaren.vtloginsdk.login.entitys.DeviceConfigParamsEntity;
import com.dravaren.vtloginsdk.login.entitys.EdgeConfigEntity;
import com.dravaren.vtloginsdk.login.entitys.LoginEntity;
import com.dravaren.vtloginsdk.login.entitys.PrioritySimBookEntity;
import com.dravaren.vtloginsdk.login.entitys.SkillEntity;
import com.dravaren.vtloginsdk.network.base.BaseEntityT;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit only accepts an interface here, and each return type must match a registered call
 * adapter: the RxJava2 factory for Observable, and Retrofit's built-in adapter for Call.
 */
public interface IApiService {

    // 登录接口
    @GET("login/license")
    Observable<BaseEntityT<LoginEntity>> authLicenseAsync(@Query("license") String license,
                                                          @Query("appCode") String appCode,
                                                          @Query("version") String version,
                                                          @Query("sdkVersion") String sdkVersion);

    /**
     * Same endpoint and parameters as authLicenseAsync, but returned as a Call so the caller can
     * run execute() on its own thread and get the response back directly, as reLoginSync does.
     */
    @GET("login/license")
    Call<BaseEntityT<LoginEntity>> authLicenseSync(@Query("license") String license,
                                                   @Query("appCode") String appCode,
                                                   @Query("version") String version,
                                                   @Query("sdkVersion") String sdkVersion);

    //1.获取设备信息 -> /device/deviceConfigParameters
    @GET("device/deviceConfigParameters")
    Observable<BaseEntityT<DeviceConfigParamsEntity>> getDeviceConfigParams();

    //2.获取云端边缘OSS配置 -> /device/edgeconfig
    @GET("device/edgeconfig")
    Observable<BaseEntityT<EdgeConfigEntity>> getEdgeConfig(@Query("openId") String openId);

    /**
     * The license itself comes back as the string data of the wrapper.
     */
    @GET("app/getLicense")
    Observable<BaseEntityT<String>> getLicense(@Query("QRCodeId") String QRCodeId,
                                               @Query("machineId") String machineId,
                                               @Query("machineType") String machineType);

    //3.获取板卡 -> /card/listCardGroup
    @GET("card/listCardGroup")
    Observable<BaseEntityT<List<CardGroupEntity>>> getCardGroup();

    //4.获取功能权限 -> /app/listProductFunction
    @GET("app/listProductFunction")
    Observable<BaseEntityT<List<Integer>>> getProductFunction();

    // 5.技能表
    @GET("app/listProductSkill")
    Observable<BaseEntityT<List<SkillEntity>>> getSkill();

    //6.获取先验知识 -> /book/prioritySimilarBook
    @GET("book/prioritySimilarBook")
    Observable<BaseEntityT<List<PrioritySimBookEntity>>> getPrioritySimBookTable();

}
