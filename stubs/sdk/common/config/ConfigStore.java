// Stand-in for the cloud "prop" configuration SDK (outside service): no server to fetch props from, so
// each key reads as the caller's default.
package sdk.common.config;

public final class ConfigStore {
    private ConfigStore() {}

    public static int getInt(String prop, String key, int defaultValue) {
        return defaultValue;
    }
}
