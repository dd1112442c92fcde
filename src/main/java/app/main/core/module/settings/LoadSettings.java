package app.main.core.module.settings;

import sdk.common.config.ConfigStore;

/** Loading times from the cloud configuration. */
public final class LoadSettings {
    private LoadSettings() {
    }

    /** The minimum loading time in ms, the same setting as FeatureFlags': 1..5000, else 3000. */
    public static int getRequestTimeout() {
        int value = ConfigStore.getInt("qa8Pcjd", 3000);
        return (value > 0 && value <= 5000) ? value : 3000;
    }
}
