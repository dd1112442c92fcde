package app.camera.base.main.state;

/** Whether a face-play flow is running; the result screen then only goes back. */
public final class PlayState {
    private static volatile boolean active;

    private PlayState() {
    }

    public static boolean isActive() {
        return active;
    }
}
