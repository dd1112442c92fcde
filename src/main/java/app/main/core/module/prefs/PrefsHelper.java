/*
 * Reads and writes boolean preferences in the one preference file "app_prefs" through
 * CommonSharedPrefs and the app's global context, so callers need no Context of their own.
 */
package app.main.core.module.prefs;

import com.bramerel.edit.free.CameraApp;
import com.filter.camera.common.pref.CommonSharedPrefs;

/** The app's default preferences. */
public final class PrefsHelper {
    private static final String FILE = "app_prefs";

    private PrefsHelper() {
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return CommonSharedPrefs.getBoolean(FILE, CameraApp.getGlobalContext(), key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        CommonSharedPrefs.putBoolean(FILE, CameraApp.getGlobalContext(), key, value);
    }
}
