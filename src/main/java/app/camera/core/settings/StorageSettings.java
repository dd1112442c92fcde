package app.camera.core.settings;

import com.camera.app.feature.util.CameraPreferences;

/**
 * The saved storage choice: the document tree Uri of the custom folder and whether it is used.
 * Both are the camera settings' BaseUri and SaveInSdCard.
 */
public final class StorageSettings {
    private static final StorageSettings INSTANCE = new StorageSettings();

    public static StorageSettings getInstance() {
        return INSTANCE;
    }

    public String getTreeUri() {
        return CameraPreferences.getInstance().getBaseUri();
    }

    public void setTreeUri(String uri) {
        CameraPreferences.getInstance().setBaseUri(uri);
    }

    public boolean isEnabled() {
        return CameraPreferences.getInstance().isSaveInSdCard();
    }

    public void setCustomDirEnabled(boolean enabled) {
        CameraPreferences.getInstance().setSaveInSdCard(enabled);
    }
}
