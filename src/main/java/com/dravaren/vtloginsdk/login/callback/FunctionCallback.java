/*
 * Receives a product-function request's outcome: a failure code and message, or function ids.
 */
package com.dravaren.vtloginsdk.login.callback;

import java.util.List;

public interface FunctionCallback {
    void onGetFunctionFailure(int failCode, String failMsg);

    void onGetFunctionSuccess(List<Integer> functionList);
}
