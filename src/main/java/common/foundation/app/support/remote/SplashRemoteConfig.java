package common.foundation.app.support.remote;

import common.ads.sdk.core.api.config.RemoteConfig;

/** The splash's remote switches: whether to preload the remote splash image, and its URL. */
public final class SplashRemoteConfig {
    private SplashRemoteConfig() {
    }

    public static boolean isSplashImagePreloadEnabled() {
        return "1".equals(RemoteConfig.getString("feature.fifteen"));
    }

    public static String getSplashImageUrl() {
        String url = RemoteConfig.getString("splash.image.url");
        return url == null ? "" : url;
    }
}
