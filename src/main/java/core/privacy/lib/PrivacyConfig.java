package core.privacy.lib;

import android.app.Application;
import android.content.Context;

import com.bramerel.edit.free.CameraApp;

/**
 * The application context for the album code that has none at hand.
 */
public final class PrivacyConfig {
    public static Context getContext() {
        return CameraApp.getGlobalContext();
    }

    public static Application getApplication() {
        return CameraApp.instance();
    }
}
