package app.sdk.config.loader;

/** Loads config files; its update listener is held by ConfigRegistry. */
public class FileConfigLoader {
    /** Told when a config file has been loaded anew. */
    public interface UpdateListener {
    }
}
