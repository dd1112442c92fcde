/*
 * Supplies the server base class with settings: the three typed getters pass the key and the
 * caller's fallback straight to the shared ConfigStore, while the three endpoint getters return
 * fixed URLs.
 */
package app.camera.main.core.config;

import sdk.common.config.ConfigStore;

public class ServerConfig extends sdk.server.BaseServerConfig {

    @Override
    public String getString(String key, String cur) {
        return ConfigStore.getString(key, cur);
    }

    @Override
    public int getInt(String key, int cur) {
        return ConfigStore.getInt(key, cur);
    }

    @Override
    public long getLong(String key, long cur) {
        return ConfigStore.getLong(key, cur);
    }

    /**
     * Endpoints are constants here and are never read from ConfigStore.
     */
    @Override
    public String getDdEndpoint() {
        return "https://suser.service.example/v4/dd/w";
    }

    @Override
    public String getDsEndpoint() {
        return "https://suser.service.example/v4/ds/w";
    }

    @Override
    public String getUEndpoint() {
        return "https://suser.service.example/v4/u/w";
    }
}
