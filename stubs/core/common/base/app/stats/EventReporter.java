// Stand-in for the analytics SDK's event report of the camera's bottom bar: recorded through the shared
// analytics stand-in (common.foundation...EventTracker); nothing is sent.
package core.common.base.app.stats;

import common.foundation.app.support.analytics.EventTracker;

public final class EventReporter {
    private EventReporter() {
    }

    public static void report(String page, String button, Object extra) {
        EventTracker.trackClick(page, button, extra);
    }
}
