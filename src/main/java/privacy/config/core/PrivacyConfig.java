package privacy.config.core;

import android.content.Context;

import com.bramerel.edit.free.CameraApp;

/** The application context as the privacy layer hands it out. */
public final class PrivacyConfig {
    private PrivacyConfig() {
    }

    public static Context getContext() {
        return CameraApp.getGlobalContext();
    }
}
