package app.photo.collage.common.puzzle.config;

import com.bramerel.edit.free.CameraApp;

/**
 * Switches of the collage editor. The background-picture switch is on (1) unless the setting
 * bg_pic_switch says 0.
 */
public final class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public int getBackgroundPicSwitch() {
        return CameraApp.getGlobalContext().getSharedPreferences("collage_prefs", 0).getInt("bg_pic_switch", 1);
    }
}
