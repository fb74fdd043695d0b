/*
 * HTML font-tag templates: String.format puts text into each %s, giving colored markup for views
 * that render HTML.
 */
package com.garsavel.singsound.config;

public class ColorConfig {
    public static String mGrayFormat = "<font color='#333333'>%s</font>";
    public static String mRedFormat = "<font color='#E70101'>%s</font>";
    public static String mGreenFormat = "<font color='#07AB07'>%s</font>";

    public static String mcolor_666666_Format = "<font color='#666666'>%s</font>";
    /**
     * Needs two arguments, shown as two green lines.
     */
    public static String mcolor_unit_Format = "<font color='#07AB07'>%s</font><br/><font color='#07AB07'>%s</font>";

    public static String mYellowFormat = "<font color='#EC8F03'>%s</font>";   // 黄色

}
