package app.sdk.config.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import shared.text.codec.util.StringDecoder;

import java.util.Properties;

/**
 * A class for reading cloud-based configuration properties.
 * <p>
 * Values come from a local {@link Properties} object when one is set,
 * otherwise from {@link app.sdk.config.PrivacyConfig}.
 * </p>
 *
 */
@Deprecated
public class CloudProperties implements app.sdk.config.PrivacyConfig.CloudFileListener {
    
    static
    {
        StringDecoder.decode("");
    }

    public String configName;
    public Properties properties;

    @Deprecated
    public static void register(String configName, CloudProperties cloudProperties) {}

    @Deprecated
    public void onConfigChanged() {}

    /**
     * Creates a new CloudProperties instance that registers for cloud file updates.
     *
     * @param context The application context
     * @param configName The name of the configuration
     * @param cloudFileName Not read by this class
     * @param useSysProp Not read by this class
     */
    public CloudProperties(Context context, String configName, String cloudFileName, boolean useSysProp) {
        this(context, configName, cloudFileName, useSysProp, true);
    }

    public CloudProperties(Context context, String configName, String cloudFileName, boolean useSysProp, boolean registerUpdate) {
        super();
        Context applicationContext = context.getApplicationContext();
        this.configName = configName;
        if (registerUpdate) {
            app.sdk.config.PrivacyConfig.addCloudFileListener(this, configName);
        }
    }

    /**
     * Gets a string value from the configuration.
     *
     * @param key The configuration key
     * @return The configuration value, or null if not found
     */
    public String getString(String key) {
        if(properties != null) {
            return properties.getProperty(key);
        } else {
            return app.sdk.config.PrivacyConfig.getCloudProperty(configName, key, null);
        }
    }

    @Override
    public void onCloudFileUpdated(String configName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onConfigChanged();
            }
        });
    }

    public String getStringWithDefault(String key, String defaultValue) {
        if(properties != null) {
            return properties.getProperty(key, defaultValue);
        } else {
            return app.sdk.config.PrivacyConfig.getCloudProperty(configName, key, defaultValue);
        }
    }

    /**
     * Gets an integer value from the configuration.
     *
     * @param key The configuration key
     * @param defaultValue The default value if key is not found
     * @return The integer value, or defaultValue if not found or invalid
     */
    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getStringWithDefault(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Gets a long value from the configuration.
     *
     * @param key The configuration key
     * @param defaultValue The default value if key is not found
     * @return The long value, or defaultValue if not found or invalid
     */
    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(getStringWithDefault(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Gets a float value from the configuration.
     *
     * @param key The configuration key
     * @param defaultValue The default value if key is not found
     * @return The float value, or defaultValue if not found or invalid
     */
    public float getFloat(String key, float defaultValue) {
        try {
            return Float.parseFloat(getStringWithDefault(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
