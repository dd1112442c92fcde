/*
 * Stand-in for the collage module's analytics SDK hook: its tracker forwards page shows to the
 * shared analytics stand-in.
 */
package com.filter.camera.lite.puzzle;

import common.foundation.app.support.analytics.EventTracker;

public final class PuzzleSdk {
    public interface Tracker {
        void logPageShow(String page, String source, String a3, String a4, int flag, String userType, String a7);
    }

    private static final Tracker TRACKER = (page, source, a3, a4, flag, userType, a7) ->
            EventTracker.trackShow(page, source, userType);

    private PuzzleSdk() {
    }

    public static Tracker getTracker() {
        return TRACKER;
    }
}
