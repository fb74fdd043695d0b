/*
 * Writes small integers as Chinese numerals for display.
 */
package com.garsavel.zncd.nearme.gamecenter;

/**
 * Chinese numerals for stroke numbers: 1 一, 10 十, 12 十二, 20 二十, 31 三十一.
 */
public class NumberUtil {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    public static String formatInteger(int num) {
        if (num < 10) {
            // Negative numbers clamp to 零.
            return DIGITS[Math.max(num, 0)];
        }
        if (num < 100) {
            // A tens digit of 1 is dropped (15 gives 十五), and so are zero units (40 gives 四十).
            return (num / 10 == 1 ? "" : DIGITS[num / 10]) + "十" + (num % 10 == 0 ? "" : DIGITS[num % 10]);
        }
        // 100 and above stay in Arabic digits.
        return String.valueOf(num);
    }
}
