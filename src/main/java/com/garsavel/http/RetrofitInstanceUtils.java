package com.garsavel.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit with Gson and the RxJava2 adapter on {@link Http#BASE_URL} (the one of {@link Http#http} once initialised).
 */
public class RetrofitInstanceUtils {
    private static final RetrofitInstanceUtils INSTANCE = new RetrofitInstanceUtils();

    public static RetrofitInstanceUtils getInstance() {
        return INSTANCE;
    }

    public Retrofit getRetrofit() {
        if (Http.http != null && Http.http.getRetrofit().baseUrl().toString().equals(Http.BASE_URL)) {
            return Http.http.getRetrofit();
        }
        return new Retrofit.Builder().baseUrl(Http.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
