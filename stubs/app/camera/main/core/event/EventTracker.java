/*
 * Stand-in for the analytics SDK facade (app.camera.main.core.event.EventTracker), which no
 * registry serves. It keeps the called forms (Kotlin-style default masks) and writes each event
 * to the log instead of sending it.
 */
package app.camera.main.core.event;

import android.util.Log;

public final class EventTracker {
    private EventTracker() {
    }

    public static void trackResult(String name, String source, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12,
            String a13, String result, String a15, String a16, String a17, int mask, Object marker) {
        Log.d("EventTracker", "result " + name + " " + source + " " + result);
    }

    public static void trackShow(String name, String source, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, int mask, Object marker) {
        Log.d("EventTracker", "show " + name + " " + source);
    }
}
