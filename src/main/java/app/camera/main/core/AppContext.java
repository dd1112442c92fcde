package app.camera.main.core;

/** The app's remote config as HostConfig reads it: the ad SDK's cloud config, kept on this device. */
public final class AppContext {
    public interface RemoteConfig {
        String getString(String key);
    }

    private static final RemoteConfig REMOTE_CONFIG = common.ads.sdk.core.api.config.RemoteConfig::getString;

    private AppContext() {
    }

    public static RemoteConfig getRemoteConfig() {
        return REMOTE_CONFIG;
    }
}
