/*
 * Reads and writes booleans in the private "guide_prefs" preferences through the app-wide context.
 * setBoolean uses apply, so the value is visible at once and reaches disk asynchronously.
 */
package app.common.core.util.prefs;

import android.content.Context;

import com.bramerel.edit.free.CameraApp;

/** The one-time guide and indicator flags ("guide_prefs"). */
public final class GuidePrefs {
    private GuidePrefs() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return CameraApp.getGlobalContext().getSharedPreferences("guide_prefs", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        CameraApp.getGlobalContext().getSharedPreferences("guide_prefs", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
