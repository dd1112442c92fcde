/*
 * Stand-in for the analytics SDK facade (app.camera.core.feature.stats.EventTracker), which no
 * registry serves. It keeps the called forms (Kotlin-style default masks) and writes each event
 * to the log instead of sending it.
 */
package app.camera.core.feature.stats;

import android.util.Log;

public final class EventTracker {
    private EventTracker() {
    }

    public static void logShow(String page, String source, String category, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, int mask, Object marker) {
        Log.d("EventTracker", "show " + page + " " + source);
    }

    public static void logClick(String page, String source, String action, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12,
            String a13, String a14, String a15, String a16, String a17, int mask, Object marker) {
        Log.d("EventTracker", "click " + page + " " + action);
    }
}
