package base.privacy.config;

import android.content.Context;

import com.bramerel.edit.free.CameraApp;

import common.feature.app.main.init.LaunchInitializer;
import common.foundation.app.support.privacy.PrivacyAgreement;

/** The privacy state as the app-wide code reads it, without a context at hand. */
public final class PrivacyConfig {
    private PrivacyConfig() {
    }

    public static Context getContext() {
        return CameraApp.getGlobalContext();
    }

    public static boolean isAgreed() {
        return PrivacyAgreement.isAgreed(getContext());
    }

    /** The cloud config may be read once the user has agreed. */
    public static boolean isReady() {
        return isAgreed();
    }

    public static boolean isFirstLaunch() {
        return LaunchInitializer.isFirstLaunch(getContext());
    }
}
