package com.filter.camera.common.pref;

import android.content.Context;

/**
 * Values kept in the named SharedPreferences file.
 */
public final class CommonSharedPrefs {
    public static void putBoolean(String file, Context context, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String file, Context context, String key, boolean defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
