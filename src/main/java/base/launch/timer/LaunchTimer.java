package base.launch.timer;

import android.os.SystemClock;

/** When the current launch's start-up began (elapsed real time, ms). */
public final class LaunchTimer {
    private static long startedAt;

    private LaunchTimer() {
    }

    public static void start() {
        startedAt = SystemClock.elapsedRealtime();
    }
}
