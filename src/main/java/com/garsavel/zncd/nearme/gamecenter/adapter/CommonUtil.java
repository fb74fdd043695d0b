package com.garsavel.zncd.nearme.gamecenter.adapter;

/**
 * Click debounce and query upper-casing.
 */
public class CommonUtil {
    private static final long MIN_CLICK_DELAY = 800;
    private static long lastClickTime;

    /** True when called again within MIN_CLICK_DELAY ms of the last accepted click. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static String toUpperCase(String text) {
        return text == null ? "" : text.trim().toUpperCase();
    }
}
