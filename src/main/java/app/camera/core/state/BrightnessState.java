package app.camera.core.state;

/** The camera screen's manual exposure offset (-1: none set) and the time of the last shutter. */
public final class BrightnessState {
    public static float brightness = -1f;
    public static long captureTime;

    private BrightnessState() {
    }
}
