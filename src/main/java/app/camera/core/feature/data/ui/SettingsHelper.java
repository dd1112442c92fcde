package app.camera.core.feature.data.ui;

import android.content.Context;

/** The app's settings flags, kept in the "settings" preferences. */
public final class SettingsHelper {
    private SettingsHelper() {
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
