package app.camera.base.main.state;

/** Whether a face-play flow is running; the result screen then only goes back. */
public final class PlayState {
    private static volatile boolean active;

    private PlayState() {
    }

    public static boolean isActive() {
        return active;
    }

    /** Feature 12 of face play: ask for the upload consent before a face leaves the device. */
    public static boolean isFeatureTwelve() {
        return sdk.common.config.ConfigStore.getInt("function_play_type.prop", "upload_privacy_consent", 1) == 1;
    }
}
