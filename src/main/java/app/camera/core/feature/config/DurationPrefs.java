/*
 * Static reads of settings used by the saved page: a "camera_v1" flag from the "duration_prefs"
 * preferences, read through the app's global context (false when unset), and the membership state
 * from VipManager.
 */
package app.camera.core.feature.config;

import android.content.Context;

import com.app.camera.base.account.vip.VipManager;
import com.bramerel.edit.free.CameraApp;

/** Settings the saved page reads. Premium is the app's membership (VipManager). */
public final class DurationPrefs {
    static final String NAME = "duration_prefs";

    private DurationPrefs() {
    }

    public static boolean isCameraV1() {
        return CameraApp.getGlobalContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("camera_v1", false);
    }

    public static boolean isPremium() {
        return VipManager.Companion.isVip();
    }
}
