/*
 * Receives a card-group request's outcome: either a failure code and message, or the group list.
 */
package com.dravaren.vtloginsdk.login.callback;

import com.dravaren.vtloginsdk.login.entitys.CardGroupEntity;

import java.util.List;

public interface CardGroupCallback {
    void onGetCardGroupFailure(int failCode, String failMsg);

    void onGetCardGroupSuccess(List<CardGroupEntity> cardGroups);
}
