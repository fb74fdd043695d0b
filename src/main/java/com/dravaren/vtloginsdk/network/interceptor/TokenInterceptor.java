/*
 * Checks each response for the service's token-expired code and, when it finds it, refreshes the
 * token and sends the request once more with new credentials. intercept copies the plain-text body
 * out of the response buffer without consuming it and parses it as a BaseEntity. A code of 1001
 * triggers LoginPresenter's refresh, after which the token and Cookie headers are rebuilt from
 * LoginCookieStore. An atomic flag allows one refresh at a time per instance.
 */
package com.dravaren.vtloginsdk.network.interceptor;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dravaren.vtloginsdk.login.LoginPresenter;
import com.dravaren.vtloginsdk.network.base.BaseEntity;
import com.dravaren.vtloginsdk.network.cookie.LoginCookieStore;
import com.dravaren.vtloginsdk.utils.LogUtils;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class TokenInterceptor implements Interceptor {

    private static final String TAG = TokenInterceptor.class.getSimpleName();

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Set while a refresh is running; a thread that finds it already set returns the expired
     * response unchanged.
     */
    private final AtomicBoolean mRefreshFlag = new AtomicBoolean(false);

    public TokenInterceptor() {
    }

    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // Any encoding other than identity, such as gzip, means the bytes are not readable text,
        // so the body is skipped.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    private String getResponseBody(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        String body = null;

        if (!this.bodyEncoded(response.headers())) {
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE buffers the whole body, and reading from a clone leaves
            // the original bytes for the caller.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    return null;
                }
            }
            if (!isPlaintext(buffer)) {
                return null;
            }
            if (contentLength != 0) {
                body = buffer.clone().readString(charset);
            }
        }
        return body;
    }

    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // At most 64 bytes and 16 code points are checked. A control character other than
            // whitespace marks the body as binary, and so does a multi-byte sequence cut off at
            // the prefix end, which throws EOFException.
            buffer.copyTo(prefix, 0, buffer.size() < 64 ? buffer.size() : 64);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    private boolean isTokenExpired(String jsonStr) {

        BaseEntity entity = new BaseEntity();

        try {
            entity = new Gson().fromJson(jsonStr, BaseEntity.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        // A body that fails to parse keeps the default code of -1, and a null body gives a null
        // entity, so neither counts as expired.
        if (entity != null && entity.getCode() == 1001) {
            return true;
        }
        return false;
    }

    private void refreshToken(){
        Log.w(TAG, "refreshToken");
        LoginPresenter.getInstance().refreshToken();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Response response = chain.proceed(chain.request());
        String jsonStr = getResponseBody(response);
        if (isTokenExpired(jsonStr)) {
            // token过期则刷新token，然后再次请求网络
            if(mRefreshFlag.compareAndSet(false, true))
            {
                LogUtils.d(TAG, "自动刷新Token,然后重新请求数据");
                refreshToken();
                //更新Header
                Request request = chain.request().newBuilder()
                                    .removeHeader("token")
                                    .removeHeader("Cookie")
                                    .addHeader("token", LoginCookieStore.getToken())
                                    .addHeader("Cookie", LoginCookieStore.getCookieHeader())
                                    .build();
                // The flag is cleared before the retry, and the retried response is returned
                // without another check, so each call repeats its request at most once.
                mRefreshFlag.set(false);
                return chain.proceed(request);
            }
        }
        return response;
    }
}
