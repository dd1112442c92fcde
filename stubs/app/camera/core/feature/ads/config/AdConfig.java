// Stand-in for the ad SDK's per-slot switch. With no ad server, a slot is on unless the device's
// remote_config preferences hold "ad_disabled_<type>" = true.
package app.camera.core.feature.ads.config;

import com.bramerel.edit.free.CameraApp;

public final class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(int adType) {
        return !CameraApp.getAppContext().getSharedPreferences("remote_config", 0)
                .getBoolean("ad_disabled_" + adType, false);
    }
}
