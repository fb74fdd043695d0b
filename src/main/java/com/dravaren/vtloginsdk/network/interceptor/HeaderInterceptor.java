/*
 * Adds the stored token to each outgoing request. The token is read at send time, so a token
 * stored after the client was built is still used, and an empty token adds nothing.
 */
package com.dravaren.vtloginsdk.network.interceptor;

import com.dravaren.vtloginsdk.network.cookie.LoginCookieStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the login token (when there is one) as header "token".
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = LoginCookieStore.getToken();
        // A "token" header already set on the request takes precedence over the stored token.
        if (!token.isEmpty() && request.header("token") == null) {
            request = request.newBuilder().header("token", token).build();
        }
        return chain.proceed(request);
    }
}
