// Stand-in for the ad SDK's cloud configuration (common.ads.sdk.core.api.*): there is no config
// server, so values are read from this device's "remote_config" preferences, which nothing fills but
// a test or a developer; a key that is absent reads as null.
package common.ads.sdk.core.api.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramerel.edit.free.CameraApp;

import base.ads.mediation.splash.config.BaiduMediationAdConfiguration;
import base.ads.mediation.splash.config.GdtMediationAdConfiguration;
import base.ads.mediation.splash.config.KwaiMediationAdConfiguration;
import base.ads.mediation.splash.config.MediationAdConfiguration;
import base.ads.mediation.splash.config.PangolinMediationAdConfiguration;

public final class RemoteConfig {
    public static final String PREFS = "remote_config";

    private RemoteConfig() {
    }

    private static SharedPreferences prefs() {
        return CameraApp.getGlobalContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static Long getLong(String key) {
        String value = getString(key);
        try {
            return value == null ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The fallback network's configuration ("mediation.local.type", ".appId", ".adPosId"), or null. */
    public static MediationAdConfiguration localMediationAdConfiguration() {
        String type = getString("mediation.local.type");
        String appId = getString("mediation.local.appId");
        String adPosId = getString("mediation.local.adPosId");
        if (type == null) return null;
        switch (type) {
            case "pangolin": return new PangolinMediationAdConfiguration(appId, adPosId);
            case "gdt": return new GdtMediationAdConfiguration(appId, adPosId);
            case "baidu": return new BaiduMediationAdConfiguration(appId, adPosId);
            case "kwai": return new KwaiMediationAdConfiguration(appId, adPosId);
            default: return null;
        }
    }
}
