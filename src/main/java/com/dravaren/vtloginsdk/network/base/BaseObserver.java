package com.dravaren.vtloginsdk.network.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observes one server call: code 0 is a success, any other code a failure with the server's code and
 * message; an HTTP error fails with its HTTP code, any other error (no network, timeout, a reply that
 * does not parse) with ERR_NETWORK. The time taken goes to onSuccess and to HttpRttHelper.
 */
public abstract class BaseObserver<T> implements Observer<BaseEntityT<T>> {
    public static final int ERR_NETWORK = -1;
    private long startTime;

    protected abstract void onFailure(int code, String msg);

    protected abstract void onSuccess(BaseEntityT<T> data, long elapsedMs);

    @Override
    public void onSubscribe(Disposable d) {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onNext(BaseEntityT<T> entity) {
        long elapsed = System.currentTimeMillis() - startTime;
        HttpRttHelper.getInstance().notifyObserver(elapsed);
        if (entity == null) {
            onFailure(ERR_NETWORK, "empty reply");
        } else if (entity.getCode() == 0) {
            onSuccess(entity, elapsed);
        } else {
            onFailure(entity.getCode(), entity.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            onFailure(((HttpException) e).code(), e.getMessage());
        } else {
            onFailure(ERR_NETWORK, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onComplete() {
    }
}
