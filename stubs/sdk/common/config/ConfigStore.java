// Stand-in for the cloud "prop" configuration SDK (outside service): no server to fetch props from, so
// a prop file's key reads from this device's copy of that file (files/cloud/<prop>, which nothing fills
// but a test or a developer, through the app's own cloud-file reader), else as the caller's default.
package sdk.common.config;

public final class ConfigStore {
    public static final ConfigStore INSTANCE = new ConfigStore();

    private ConfigStore() {}

    public static String getString(String prop, String key, String defaultValue) {
        return app.sdk.config.PrivacyConfig.getCloudProperty(prop, key, defaultValue);
    }

    public static int getInt(String prop, String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(prop, key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // The key-only lookups (no prop file) and the Kotlin companion's getProperty, as some callers write them.
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public String getProperty(String prop, String key, String defaultValue) {
            return getString(prop, key, defaultValue);
        }
    }

    public static String getString(String key, String defaultValue) {
        return defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        return defaultValue;
    }

    public static long getLong(String key, long defaultValue) {
        return defaultValue;
    }
}
