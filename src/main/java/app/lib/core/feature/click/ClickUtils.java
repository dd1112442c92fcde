package app.lib.core.feature.click;

import android.os.SystemClock;

/** Drops taps that come within the interval after the last accepted one. */
public final class ClickUtils {
    private static long lastClick;

    private ClickUtils() {
    }

    public static boolean isValidClick() {
        return isValidClickInterval(500L);
    }

    public static synchronized boolean isValidClickInterval(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < interval) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
