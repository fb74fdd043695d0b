// Stand-in for the AndroidAutoSize library (me.jessyan.autosize, not served): adapts the display
// density so that the screen width equals the manifest meta-data "design_width_in_dp" (default 360).
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSize {
    private static int designWidthInDp;

    private AutoSize() {
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        autoConvertDensity(activity.getResources(), designWidth(activity));
        autoConvertDensity(activity.getApplication().getResources(), designWidth(activity));
    }

    static int designWidth(Context context) {
        if (designWidthInDp == 0) {
            // A missing or non-positive "design_width_in_dp" meta-data, or a failed lookup, leaves
            // 360 in this stub, unlike AndroidAutoSize, which requires that value to be set in the
            // manifest and fails when it is absent.
            designWidthInDp = 360;
            try {
                if (context == null) {
                    context = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                }
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.getInt("design_width_in_dp") > 0) {
                    designWidthInDp = info.metaData.getInt("design_width_in_dp");
                }
            } catch (Exception | LinkageError e) {
                // keep the default
            }
        }
        return designWidthInDp;
    }

    static void autoConvertDensity(Resources resources, int designWidth) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        if (width <= 0) {
            return;
        }
        float density = (float) width / designWidth;
        float fontScale = resources.getConfiguration().fontScale > 0 ? resources.getConfiguration().fontScale : 1f;
        dm.density = density;
        dm.densityDpi = (int) (density * 160);
        dm.scaledDensity = density * fontScale;
    }
}
