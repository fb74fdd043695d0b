// Stand-in for the speech-scoring SDK's com.xs.utils.AiUtil: the folder under which the app keeps
// the SDK's recordings (<dir>/record/<tokenId>.wav).
package com.xs.utils;

import android.content.Context;

import java.io.File;

public class AiUtil {
    public static File getFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
