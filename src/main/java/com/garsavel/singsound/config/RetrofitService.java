package com.garsavel.singsound.config;

import com.garsavel.zncd.nearme.gamecenter.entity.GoodsInfo;
import com.garsavel.zncd.nearme.gamecenter.entity.OppoJxwLoginInfo;
import com.garsavel.zncd.nearme.gamecenter.entity.OrderInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoint declarations. Each relative path resolves against the base URL of the Retrofit
 * instance that creates the implementation, and each call returns an RxJava Observable of the
 * parsed response.
 */
public interface RetrofitService {

    @FormUrlEncoded
    @POST("api/jxwoppo/userCheck")
    Observable<OppoJxwLoginInfo> getJxwLoginInfoRxForPost(@Field("token") String token,
                                                          @Field("ssoId") String ssoId,
                                                          @Field("customIsbn") String customIsbn);

    //提交订单信息
    @FormUrlEncoded
    @POST("api/order/submit")
    Observable<OrderInfo> postOrderIdForPost(@Header("token") String Token,
                                             @Field("goodsId") String goodsId);

    @GET("api/goods/listByCustom")
    Observable<GoodsInfo> getJxwGoodsInfo(@Query("token")String token);
}
