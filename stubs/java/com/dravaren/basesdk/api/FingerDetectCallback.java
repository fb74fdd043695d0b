// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): fingertip detection callback.
package com.dravaren.basesdk.api;

import com.dravaren.basesdk.service.loc.impl.alg.Point2f;

public interface FingerDetectCallback {
    void onFingerDetectSuccess(Point2f[] point, Point2f[] locPoint);

    void onFingerDetectFail(int errorCode, String errorMessage);
}
