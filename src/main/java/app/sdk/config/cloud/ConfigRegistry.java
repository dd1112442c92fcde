package app.sdk.config.cloud;

import android.content.Context;
import android.os.Bundle;

import app.sdk.config.loader.FileConfigLoader;
import app.sdk.config.remote.RemoteConfigProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A utility class for managing configuration listeners and providers.
 * <p>
 * This class provides functionality for:
 * <ul>
 * <li>Managing configuration listeners and update listeners</li>
 * <li>Setting and retrieving configuration providers</li>
 * <li>Managing event listeners</li>
 * <li>Holding the remote configuration provider</li>
 * </ul>
 * </p>
 *
 */
public class ConfigRegistry {
    
    /**
     * Interface for listeners that receive a configuration bundle.
     */
    public interface ConfigListener {
        /**
         * Receives a configuration bundle together with a context.
         *
         * @param configBundle The bundle containing the configuration
         * @param context The context
         */
        void onUpdate(Bundle configBundle, Context context);
    }
    
    /**
     * Interface for providing configuration values.
     */
    public interface ValueProvider {
        /**
         * Registers a listener for specific configuration keys.
         *
         * @param listener The listener to register
         * @param keys The configuration keys to monitor
         */
        void registerListener(app.sdk.config.PrivacyConfig.CloudFileListener listener, String... keys);

        /**
         * Gets a configuration value by key.
         * @param key The configuration key
         * @param s The second string argument
         * @return The configuration value
         */
        String getValue(String key, String s);

        /**
         * Returns a configuration value for the given arguments.
         *
         * @param first the first string argument
         * @param second the second string argument
         * @param third the third string argument
         * @return the configuration value
         */
        String getValueOrDefault(String first, String second, String third);
    }
    
    /**
     * Interface for handling configuration events.
     */
    public interface EventListener {
        /**
         *
         * @param name the event name
         * @param code the event code
         * @param bundle the event data
         */
        void onEvent(String name, int code, Bundle bundle);
    }

    /**
     * Interface for providing identifiers.
     */
    public interface IdProvider {
        /**
         * Gets the identifier.
         *
         * @return The identifier
         */
        String getId();
    }
    
    public static final Set<ConfigListener> listeners = new HashSet<>();
    public static IdProvider idProvider;
    public static ValueProvider valueProvider;
    public static FileConfigLoader.UpdateListener updateListener;
    public static EventListener eventListener;
    public static AtomicBoolean eventListenerSet = new AtomicBoolean(false);
    public static AtomicBoolean valueProviderSet = new AtomicBoolean(false);
    public static AtomicBoolean remoteConfigSet = new AtomicBoolean(false);
    public static RemoteConfigProvider remoteConfig;

    /**
     * Sets the identifier provider.
     *
     * @param idProvider The provider for identifiers
     */
    public static void setIdProvider(IdProvider idProvider)
    {
        ConfigRegistry.idProvider = idProvider;
    }

    /**
     * Gets the identifier provider.
     *
     * @return The current identifier provider, or null if not set
     */
    public static IdProvider getIdProvider() {
        return idProvider;
    }
    
    /**
     * Sets the configuration value provider if not already set.
     *
     * @param valueProvider The provider for configuration values
     */
    public static void setValueProvider(ValueProvider valueProvider)
    {
        ValueProvider vp = valueProvider;
        if (ConfigRegistry.valueProviderSet.compareAndSet(false,true)) {
            if(vp != null) {
                ConfigRegistry.valueProvider = vp;
            }
        }
    }
    
    /**
     * Adds a configuration listener.
     *
     * @param listener The listener to add
     */
    public static synchronized void addListener(ConfigListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
    
    /**
     * Gets all registered configuration listeners.
     *
     * @return An unmodifiable set of configuration listeners
     */
    public static synchronized Set<ConfigListener> getListeners() {
        return Collections.unmodifiableSet(listeners);
    }

    /**
     * Sets the update listener for the config file.
     *
     * @param l The update listener to set
     */
    public static void setUpdateListener(FileConfigLoader.UpdateListener l)
    {
        ConfigRegistry.updateListener = l;
    }

    /**
     * Gets the current update listener for the config file.
     *
     * @return The current update listener, or null if not set
     */
    public static FileConfigLoader.UpdateListener getUpdateListener()
    {
        return updateListener;
    }

    /**
     * Sets the event listener if not already set.
     *
     * @param eventListener The event listener to set
     */
    public static void setEventListener(EventListener eventListener)
    {
        EventListener l = eventListener;
        if (ConfigRegistry.eventListenerSet.compareAndSet(false,true)) {
            if(l != null) {
                ConfigRegistry.eventListener = l;
            }
        }
    }
    
    /**
     * Gets the current event listener.
     *
     * @return The current event listener, or null if not set
     */
    public static EventListener getEventListener() {
        return eventListener;
    }

    /**
     * Gets the configuration value provider.
     *
     * @return The current configuration value provider, or null if not set
     */
    public static ValueProvider getValueProvider() {
        return valueProvider;
    }
    
    /**
     * Sets the remote configuration provider if not already set.
     *
     * @param remote The remote configuration provider to set
     */
    public static void setRemoteConfig(RemoteConfigProvider remote)
    {
        RemoteConfigProvider r = remote;
        if (ConfigRegistry.remoteConfigSet.compareAndSet(false,true)) {
            if(r != null) {
                ConfigRegistry.remoteConfig = r;
            }
        }
    }
    
    /**
     * Gets the current remote configuration provider.
     *
     * @return The current remote configuration provider, or null if not set
     */
    public static RemoteConfigProvider getRemoteConfig() {
        return remoteConfig;
    }
}
