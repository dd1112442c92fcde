package app.camera.core.feature.config;

import android.content.Context;

import com.bramerel.edit.free.CameraApp;

/**
 * Settings the saved page reads. The premium flag is written only by the purchase flow (the billing
 * stand-in never does), so it reads unpaid.
 */
public final class DurationPrefs {
    static final String NAME = "duration_prefs";

    private DurationPrefs() {
    }

    public static boolean isCameraV1() {
        return CameraApp.getGlobalContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("camera_v1", false);
    }

    public static boolean isPremium() {
        return CameraApp.getGlobalContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("premium", false);
    }
}
