/* Stand-in for the analytics SDK facade of the photo result screen (its obfuscated name kept): forwards to the shared analytics stand-in. */
package app.camera.base.main.stats;

import common.foundation.app.support.analytics.EventTracker;

public final class FilterItem {
    private FilterItem() {
    }

    public static void logEvent(String name, String page) {
        EventTracker.logEvent(name, page);
    }

    public static void logPage(String page, String source) {
        EventTracker.logShow(page, source);
    }

    public static void logEventWithValue(String page, String name, String value) {
        EventTracker.logEvent(page, name, value);
    }
}
