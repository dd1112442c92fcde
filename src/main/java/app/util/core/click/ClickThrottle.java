package app.util.core.click;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** Lets one action per key through in each interval; repeats inside the interval are refused. */
public final class ClickThrottle {
    private static final Map<String, Long> last = new HashMap<>();

    private ClickThrottle() {
    }

    public static synchronized boolean check(String key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long before = last.get(key);
        if (before != null && now - before < intervalMs) return false;
        last.put(key, now);
        return true;
    }
}
