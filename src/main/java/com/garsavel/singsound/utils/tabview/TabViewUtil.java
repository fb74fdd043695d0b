/*
 * Converts dp to pixels by delegating to AutoSizeUtils of the AndroidAutoSize library.
 */
package com.garsavel.singsound.utils.tabview;

import android.content.Context;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class TabViewUtil {
    public static int dp2px(Context context, float dp) {
        return AutoSizeUtils.dp2px(context, dp);
    }
}
