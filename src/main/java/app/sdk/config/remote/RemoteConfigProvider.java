package app.sdk.config.remote;

/** The remote config source that ConfigRegistry holds once set. */
public interface RemoteConfigProvider {
}
