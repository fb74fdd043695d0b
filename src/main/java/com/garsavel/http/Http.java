/*
 * Builds the single Retrofit client the app shares. initHttp must run before Http.http or
 * RetrofitInstanceUtils is used: it resolves and normalises the base URL from preferences and only
 * then constructs the instance, whose constructor reads BASE_URL. Every request passes an
 * interceptor that adds the stored token, and callbacks of enqueued Calls are posted to the main
 * looper.
 */
package com.garsavel.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's HTTP client: Retrofit on {@link #BASE_URL}, read from preference "preference"/"base_url"
 * (default: the stub server on this machine), sending the login token (preference "preference"/"token")
 * as header "token". Callbacks run on the main thread.
 */
public class Http {
    public static final String PREF_BASE_URL = "base_url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765/";
    /**
     * Changing this field after initHttp does not move the built Retrofit, which took it at
     * construction; to switch hosts, store the URL under PREF_BASE_URL and call initHttp again,
     * which overwrites this field.
     */
    public static String BASE_URL = DEFAULT_BASE_URL;
    public static String APP_Timestamp_URL = "api/jxwuser/timestamp";
    public static String APP_CheckToken_URL = "api/jxwuser/checkToken?token=";
    /**
     * Null until initHttp runs; each later initHttp replaces it with a new client.
     */
    public static Http http;

    private final OkHttpClient client;
    private final Retrofit retrofit;

    private Http(final Context context) {
        client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The token is read on every request, so one saved or cleared later applies to the
                // next call without rebuilding the client; with no token the request goes out
                // unchanged.
                String token = context.getSharedPreferences("preference", Context.MODE_PRIVATE).getString("token", null);
                Request request = chain.request();
                if (token != null) {
                    request = request.newBuilder().header("token", token).build();
                }
                return chain.proceed(request);
            }
        }).build();
        final Handler main = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder().baseUrl(BASE_URL).client(client)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static void initHttp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences sp = app.getSharedPreferences("preference", Context.MODE_PRIVATE);
        String url = sp.getString(PREF_BASE_URL, DEFAULT_BASE_URL);
        BASE_URL = url.endsWith("/") ? url : url + "/";
        http = new Http(app);
    }

    public <T> T createApi(Class<T> service) {
        return retrofit.create(service);
    }

    Retrofit getRetrofit() {
        return retrofit;
    }
}
