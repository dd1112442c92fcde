// Stand-in for the analytics SDK's page, dialog and shutter events of the camera screen: each call is
// recorded through the shared analytics stand-in (common.foundation...EventTracker); nothing is sent.
package app.common.core.util.analytics;

import common.foundation.app.support.analytics.EventTracker;

public final class Analytics {
    private Analytics() {
    }

    public static void logDialogClick(String page, String button, String extra) {
        EventTracker.trackClick(page, button, extra);
    }

    public static void logDialogShow(String page, String dialog, String from, String a, String b, String container) {
        EventTracker.trackShow(page, dialog, from, container);
    }

    public static void logPageUnlock(String page, String a, String b) {
        EventTracker.trackPage(page, "unlock");
    }

    public static void logPageEnter(String page, String from, String a, String b, int type, String container) {
        EventTracker.trackPage(page, from, container);
    }

    public static void logFilterEvent(String name, String from) {
        EventTracker.trackEvent(name, from);
    }

    public static void logShutter(String page, String button, String extra) {
        EventTracker.trackClick(page, button);
    }
}
