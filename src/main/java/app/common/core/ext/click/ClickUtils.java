package app.common.core.ext.click;

import android.os.SystemClock;

/**
 * Drops repeated clicks: a click counts only when the interval has passed since the last counted one.
 */
public final class ClickUtils {
    private static long lastClick = Long.MIN_VALUE / 2;

    public static boolean isClickAllowed(long intervalMs) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick < intervalMs) return false;
        lastClick = now;
        return true;
    }
}
