// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): the native point location service.
package com.dravaren.basesdk.service.loc;

import com.dravaren.basesdk.service.loc.impl.alg.HitResult;
import com.dravaren.basesdk.service.loc.impl.alg.Point2f;

public interface IAlgLocNativeService {
    Point2f[] locPoint(Point2f[] points);

    void initParams(String cloudParams, String normalImageParams, String highImageParams, int width, int height);

    void setLocHotSpot(float[][] shapes, int[] types);

    HitResult getAvailableFDHitResult(float x, float y, int mode, float thre, boolean sort);
}
