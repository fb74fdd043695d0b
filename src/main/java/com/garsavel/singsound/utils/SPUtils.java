package com.garsavel.singsound.utils;

import android.content.Context;

/** Writes a value, as text, into the app's shared preferences file "sp_sing". */
public class SPUtils {
    public static final String FILE_NAME = "sp_sing";

    public static void put(Context context, String key, Object value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, String.valueOf(value)).apply();
    }
}
