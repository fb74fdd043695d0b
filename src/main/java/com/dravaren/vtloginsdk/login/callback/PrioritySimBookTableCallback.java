/*
 * Receives the outcome of a priority similar-book table request: either a failure code and
 * message, or the table entries.
 */
package com.dravaren.vtloginsdk.login.callback;

import com.dravaren.vtloginsdk.login.entitys.PrioritySimBookEntity;

import java.util.List;

public interface PrioritySimBookTableCallback {
    void onGetPrioritySimBookTableFailure(int failCode, String failMsg);

    void onGetPrioritySimBookTableSuccess(List<PrioritySimBookEntity> prioritySimBooks);
}
