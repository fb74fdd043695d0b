// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): one hotspot frame of a page (a Gson bean).
package com.dravaren.basesdk.service.base.book;

import java.util.List;

public class FramesBean {
    private PositionBean position;
    private int index;

    public PositionBean getPosition() {
        return position;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public static class PositionBean {
        private List<Shape> shape;
        private int shapeType;

        public List<Shape> getShape() {
            return shape;
        }

        public int getShapeType() {
            return shapeType;
        }
    }

    public static class Shape {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
