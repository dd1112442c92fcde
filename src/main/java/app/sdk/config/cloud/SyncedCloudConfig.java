package app.sdk.config.cloud;

import android.content.Context;

/**
 * A cloud-based configuration that also passes itself to
 * {@link CloudProperties#register(String, CloudProperties)} after construction.
 */
@Deprecated
public class SyncedCloudConfig extends CloudProperties {
    
    /**
     * Creates a new cloud configuration.
     *
     * @param context The application context
     * @param configName The name of the configuration
     */
    public SyncedCloudConfig(Context context, String configName) {
        super(context, configName, null, true);
        register(configName, this);
    }
}
