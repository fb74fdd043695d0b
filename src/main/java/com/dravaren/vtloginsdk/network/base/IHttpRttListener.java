package com.dravaren.vtloginsdk.network.base;

/**
 * Told the round-trip time of each server call, in milliseconds.
 */
public interface IHttpRttListener {
    void onRttTime(long rttTime);
}
