// Stand-in for the cloud "prop" configuration SDK (outside service): no server to fetch props from, so
// each key reads as the caller's default.
package sdk.common.config;

public final class ConfigStore {
    public static final ConfigStore INSTANCE = new ConfigStore();

    private ConfigStore() {}

    public static String getString(String prop, String key, String defaultValue) {
        return defaultValue;
    }

    public static int getInt(String prop, String key, int defaultValue) {
        return defaultValue;
    }
}
