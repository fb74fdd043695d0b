package com.dravaren.vtloginsdk.network.base;

/**
 * A server reply {code, msg, data}.
 */
public class BaseEntityT<T> extends BaseEntity {
    private T data;

    public T getData() {
        return data;
    }
}
