package com.filter.camera.common.util;

import android.os.SystemClock;

/** A guard against double taps: one click is allowed per half second, app-wide. */
public final class ClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClick = -INTERVAL;

    private ClickUtils() {
    }

    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < INTERVAL) return false;
        lastClick = now;
        return true;
    }
}
