// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): a float point.
package com.dravaren.basesdk.service.loc.impl.alg;

public class Point2f {
    public float x;
    public float y;

    public Point2f(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
