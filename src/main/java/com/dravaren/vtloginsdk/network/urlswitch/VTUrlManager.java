/*
 * A singleton whose with() adds one OkHttp interceptor per call. That interceptor remembers the
 * service host as it was when with() ran. On each request it compares that host with the current
 * one, and if they differ it moves the request's scheme, host, port and base-path prefix to the
 * current host, keeping the rest of the path and the query.
 */
package com.dravaren.vtloginsdk.network.urlswitch;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Lets a client follow its service's host setting: each request built against the host the client
 * started with goes to the host UrlGenerator holds now.
 */
public class VTUrlManager {
    private static final VTUrlManager INSTANCE = new VTUrlManager();

    public static VTUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(final String key, OkHttpClient.Builder builder) {
        // Read once, when with() runs. A key with no host, or with a malformed host, makes
        // HttpUrl.get throw here.
        final HttpUrl start = HttpUrl.get(UrlGenerator.getServiceHost(key));
        return builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl now = HttpUrl.get(UrlGenerator.getServiceHost(key));
                String path = request.url().encodedPath();
                // Rewrites only when the host has changed and the path lies under the original
                // base. For example, with an original base path /vtlogin/ and a current base path
                // /api/, the path /vtlogin/user/login becomes /api/user/login on the current host.
                if (!now.equals(start) && path.startsWith(start.encodedPath())) {
                    HttpUrl url = request.url().newBuilder().scheme(now.scheme()).host(now.host()).port(now.port())
                            .encodedPath(now.encodedPath() + path.substring(start.encodedPath().length()))
                            .build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }
        });
    }
}
