package app.camera.base.main.util;

import android.os.SystemClock;

/** Drops a tap that follows the last accepted one within 500 ms. */
public final class ClickUtils {
    private static long lastClick = -1000L;

    private ClickUtils() {
    }

    public static boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < 500L) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
