// Stand-in for the server SDK's config base class (outside code): the values and endpoints an app
// hands to the SDK. There is no server SDK here, so nothing reads it.
package sdk.server;

public abstract class BaseServerConfig {
    public abstract String getString(String key, String cur);

    public abstract int getInt(String key, int cur);

    public abstract long getLong(String key, long cur);

    public abstract String getDdEndpoint();

    public abstract String getDsEndpoint();

    public abstract String getUEndpoint();
}
