/*
 * Receives a dictionary result as a string, or an error message.
 */
package com.dravaren.vtdict.callback;

public interface IDictCallback {
    void onDictError(String msg);
    void onDictSuccess(String data);
}
