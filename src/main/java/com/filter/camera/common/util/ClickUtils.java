package com.filter.camera.common.util;

import android.os.SystemClock;

/** A guard against double taps: one click is allowed per half second, app-wide. */
public final class ClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClick = -INTERVAL;

    private ClickUtils() {
    }

    public static synchronized boolean isClickAllowed() {
        return isClickAllowed(INTERVAL);
    }

    /** The same guard with its own interval. */
    public static synchronized boolean isClickAllowed(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < interval) return false;
        lastClick = now;
        return true;
    }

    /** A step (mode switch) goes through the same guard. */
    public static boolean canOperate() {
        return isClickAllowed();
    }
}
