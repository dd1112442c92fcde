package quasanix;

import sdk.common.config.ConfigStore;

/** The face server's service of each face-play feature, from the cloud config (the feature's own name by default). */
public final class ServerConfig {
    public static final ServerConfig INSTANCE = new ServerConfig();

    private ServerConfig() {
    }

    public String getServiceName(String feature) {
        return ConfigStore.getString("face_server.prop", feature, feature);
    }
}
