package com.garsavel.http;

import retrofit2.Retrofit;

/**
 * The app's Retrofit (the one of {@link Http#http}, on {@link Http#BASE_URL}).
 */
public class RetrofitInstanceUtils {
    private static final RetrofitInstanceUtils INSTANCE = new RetrofitInstanceUtils();

    public static RetrofitInstanceUtils getInstance() {
        return INSTANCE;
    }

    public Retrofit getRetrofit() {
        return Http.http.getRetrofit();
    }
}
