package app.camera.edit.feature.state;

import sdk.common.config.ConfigStore;

/** Feature switches of the play features, read from the cloud config with their defaults. */
public final class PlayState {
    private PlayState() {
    }

    /** Whether a recommendation may bring back the scene the user came in from (on unless set off). */
    public static boolean isFeatureNineteen() {
        return ConfigStore.getInt("SGr2yGc", 1) != 0;
    }
}
