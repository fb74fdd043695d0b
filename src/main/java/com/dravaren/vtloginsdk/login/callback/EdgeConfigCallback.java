/*
 * Receives an edge-config request's outcome: either a failure code and message, or the config.
 */
package com.dravaren.vtloginsdk.login.callback;

import com.dravaren.vtloginsdk.login.entitys.EdgeConfigEntity;

public interface EdgeConfigCallback {
    void onGetEdgeConfigFail(int failCode, String failMsg);

    void onGetEdgeConfigSuccess(EdgeConfigEntity edgeConfigEntity);
}
