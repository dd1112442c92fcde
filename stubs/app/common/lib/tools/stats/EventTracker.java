/*
 * Stand-in for the analytics SDK's event tracker (no registry serves it): it sends nothing and
 * writes each event to the log (tag "EventTracker").
 */
package app.common.lib.tools.stats;

import android.util.Log;

public final class EventTracker {
    /**
     * The tracker's call with its optional arguments: the bits of mask mark those left at their
     * defaults (null).
     */
    public static void trackEvent$default(String event, String a1, String a2, String a3, String a4, String a5,
                                          String a6, String a7, String a8, String a9, String a10, String a11,
                                          String a12, String a13, String a14, int mask, Object marker) {
        StringBuilder line = new StringBuilder(event);
        String[] values = {a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14};
        for (String value : values) {
            if (value != null) line.append(' ').append(value);
        }
        Log.i("EventTracker", line.toString());
    }
}
