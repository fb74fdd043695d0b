/*
 * Process-wide holder for a single listener of HTTP round-trip times. Callers register one
 * listener with setRttListener and report a measured time through notifyObserver, which forwards
 * it only while a listener is set.
 */
package com.dravaren.vtloginsdk.network.base;

import androidx.annotation.Nullable;

import java.util.List;

public class HttpRttHelper {

    private static final String TAG = HttpRttHelper.class.getSimpleName();

    // 记录Log所用的StringBuilder
    private StringBuilder sbLog;

    // 观察者列表
    private List<IHttpRttListener> observers;

    // 监听者
    private IHttpRttListener mRttListener;

    private HttpRttHelper() {
    }

    public static class SingletonHolder {
        // 单例对象（懒加载模式，只有用到SingletonHolder类时，单例对象才会实例化）
        private static final HttpRttHelper sInstance = new HttpRttHelper();
    }

    // 获取单例对象
    public static HttpRttHelper getInstance() {
        return SingletonHolder.sInstance;
    }

    @Nullable
    public IHttpRttListener getRttListener() {
        return mRttListener;
    }

    public void notifyObserver(long rttTime) {
        // The field is read once into a local, so a listener cleared by another thread between the
        // null check and the call cannot cause a NullPointerException.
        IHttpRttListener rttListener = this.mRttListener;
        if (rttListener != null) {
            rttListener.onRttTime(rttTime);
        }
    }

    public void setRttListener(IHttpRttListener rttListener) {
        this.mRttListener = rttListener;
    }
}
