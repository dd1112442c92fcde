package app.sdk.config;

import android.content.Context;

import com.bramerel.edit.free.CameraApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The cloud config files of the app: each config name is a properties file under files/cloud/ that
 * the config sync leaves there. Without a file, or a key in it, readers get their local default.
 */
public final class PrivacyConfig {

    /** Told when the cloud file of a config name changes. */
    public interface CloudFileListener {
        void onCloudFileUpdated(String configName);
    }

    static final Map<String, List<CloudFileListener>> listeners = new HashMap<>();

    public static synchronized void addCloudFileListener(CloudFileListener listener, String configName) {
        List<CloudFileListener> list = listeners.get(configName);
        if (list == null) {
            listeners.put(configName, list = new ArrayList<>());
        }
        list.add(listener);
    }

    public static String getCloudProperty(String configName, String key, String defaultValue) {
        File file = new File(new File(CameraApp.getGlobalContext().getFilesDir(), "cloud"), configName);
        if (!file.isFile()) {
            return defaultValue;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            return defaultValue;
        }
        return properties.getProperty(key, defaultValue);
    }
}
