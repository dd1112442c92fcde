package app.camera.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramerel.edit.free.CameraApp;

/**
 * The saved storage choice: the document tree Uri of the custom folder and whether it is used.
 */
public final class StorageSettings {
    private static final StorageSettings INSTANCE = new StorageSettings();

    public static StorageSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return CameraApp.getGlobalContext().getSharedPreferences("storage_settings", Context.MODE_PRIVATE);
    }

    public String getTreeUri() {
        return prefs().getString("tree_uri", null);
    }

    public void setTreeUri(String uri) {
        prefs().edit().putString("tree_uri", uri).apply();
    }

    public boolean isEnabled() {
        return prefs().getBoolean("custom_dir_enabled", false);
    }

    public void setCustomDirEnabled(boolean enabled) {
        prefs().edit().putBoolean("custom_dir_enabled", enabled).apply();
    }
}
