/*
 * Numeric detection modes sent to the native hit query. Codes are not contiguous (no 2), and only
 * Hit changes local sorting.
 */
package com.dravaren.vtdict.model;

public enum FingerDetectMode {
    Hit(0, "绝对击中不返回近邻"),
    NearByVertical(1, "垂直方向近邻"),
    Near(3, "任意方向近邻"),
    NearByVerticalABOVE(4, "垂直方向近邻");

    private int code;
    private String msg;

    FingerDetectMode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
