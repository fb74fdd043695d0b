// Stand-in for the AndroidAutoSize library (me.jessyan.autosize, not served): applies the
// design-width density of AutoSize to the given Resources.
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSize.autoConvertDensity(resources, AutoSize.designWidth(null));
    }
}
