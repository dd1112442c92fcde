package app.host.main.startup;

import com.bramerel.edit.free.CameraApp;
import com.liulishuo.filedownloader.FileDownloader;

/** Once-per-process start-up after privacy consent: sets up the libraries that need the app. */
public final class AppInitializer {
    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public synchronized void initialize(CameraApp app) {
        if (initialized) return;
        FileDownloader.setup(app);
        initialized = true;
    }
}
