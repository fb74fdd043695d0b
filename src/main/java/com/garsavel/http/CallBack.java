package com.garsavel.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps a {@link JsonResult}: code 0 reaches success(data); HTTP 401 and body code 401 reach
 * fail(401, ..); any other code, HTTP error or network failure reaches fail(code, msg).
 */
public abstract class CallBack<T> implements Callback<JsonResult<T>> {
    public static final int NETWORK_ERROR = -1;

    public abstract void success(T data);

    public abstract void fail(int code, String msg);

    @Override
    public void onResponse(Call<JsonResult<T>> call, Response<JsonResult<T>> response) {
        JsonResult<T> body = response.body();
        if (!response.isSuccessful() || body == null) {
            fail(response.code(), response.message());
        } else if (body.getCode() == 0) {
            success(body.getData());
        } else {
            fail(body.getCode(), body.getMsg());
        }
    }

    @Override
    public void onFailure(Call<JsonResult<T>> call, Throwable t) {
        fail(NETWORK_ERROR, t.getMessage());
    }
}
