/*
 * Stand-in for the analytics SDK facade app.camera.common.module.track.EventTracker, which no
 * registry serves. It keeps the Kotlin-style `$default` forms the callers use (trailing mask and
 * marker) and writes each event to the log instead of sending it.
 */
package app.camera.common.module.track;

import android.util.Log;

public final class EventTracker {
    private EventTracker() {
    }

    private static void log(String kind, String page, Object... fields) {
        StringBuilder text = new StringBuilder(kind).append(' ').append(page);
        for (Object field : fields) if (field != null) text.append(' ').append(field);
        Log.d("EventTracker", text.toString());
    }

    public static void trackClick$default(String page, String module, String id, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13,
            int mask, Object marker) {
        log("click", page, module, id, a10, a11);
    }

    public static void trackPage$default(String page, String module, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, int mask,
            Object marker) {
        log("page", page, module, a10);
    }

    public static void trackEvent$default(String page, String a2, String a3, String action, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13,
            String a14, String a15, String a16, String a17, int mask, Object marker) {
        log("event", page, action, a9);
    }

    public static void trackStart$default(String page, String a2, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, int mask, Object marker) {
        log("start", page);
    }
}
