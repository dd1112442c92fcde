package app.camera.core.main.helper;

/** The shutter's hook into the camera screen. */
public final class ShutterListener {
    private ShutterListener() {
    }

    public interface Callback {
        void takePhoto();
    }
}
