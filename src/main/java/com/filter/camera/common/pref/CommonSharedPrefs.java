/*
 * Static get and put helpers over a named private SharedPreferences file; each call looks the file
 * up again by name, so callers must pass the same file name and a context every time. Writes use
 * apply(), which returns before the disk write, while later reads in the same process already see
 * the new value.
 */
package com.filter.camera.common.pref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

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

    public static int getInt(String file, Context context, String key, int defValue) {
        return prefs(file, context).getInt(key, defValue);
    }

    public static void putInt(String file, Context context, String key, int value) {
        prefs(file, context).edit().putInt(key, value).apply();
    }

    public static long getLong(String file, Context context, String key, long defValue) {
        return prefs(file, context).getLong(key, defValue);
    }

    public static void putLong(String file, Context context, String key, long value) {
        prefs(file, context).edit().putLong(key, value).apply();
    }

    public static String getString(String file, Context context, String key, String defValue) {
        // A missing key gives defValue; a key stored with another type throws ClassCastException
        // instead of falling back.
        return prefs(file, context).getString(key, defValue);
    }

    public static void putString(String file, Context context, String key, String value) {
        prefs(file, context).edit().putString(key, value).apply();
    }

    public static Set<String> getStringSet(String file, Context context, String key) {
        // Returns null, not an empty set, when the key is absent.
        return prefs(file, context).getStringSet(key, null);
    }

    private static SharedPreferences prefs(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
