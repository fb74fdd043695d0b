// Stand-in for the maker's fingertip library (cn.dravaren.fdslite, native, not served): an int point.
package cn.dravaren.fdslite;

public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
