// Stand-in for the analytics SDK's event calls in the form the music photo preview makes them
// (report / track with the Kotlin default-argument mask): records through the shared analytics stand-in.
package app.core.common.util.analytics;

import common.foundation.app.support.analytics.EventTracker;

public final class Analytics {
    private Analytics() {
    }

    public static void report(Object... fields) {
        EventTracker.record("show", fields);
    }

    public static void track(Object... fields) {
        EventTracker.record("click", fields);
    }
}
