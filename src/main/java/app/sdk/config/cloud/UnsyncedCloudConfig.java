package app.sdk.config.cloud;

import android.content.Context;

/**
 * A cloud-based configuration that does not call
 * {@link CloudProperties#register(String, CloudProperties)}.
 */
@Deprecated
public class UnsyncedCloudConfig extends CloudProperties {
    
    /**
     * Creates a new cloud configuration.
     *
     * @param context The application context
     * @param configName The name of the configuration
     */
    public UnsyncedCloudConfig(Context context, String configName) {
        super(context, configName, null, false);
    }
}
