package com.camera.app.feature.config;

import android.os.Build;

/** Local feature defaults of the camera settings (no remote config is read). */
public final class FeatureConfig {
    private FeatureConfig() {
    }

    public static boolean isScreenshotsEnabledByDefault() {
        return false;
    }

    public static boolean isResidentNotificationBlocked() {
        return false;
    }

    /** The resident notification needs notification channels (API 26). */
    public static boolean isResidentNotificationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Whether only face fusion (not the age fusions) opens in the face page; off locally. */
    public static boolean isFusionRestricted() {
        return false;
    }
}
