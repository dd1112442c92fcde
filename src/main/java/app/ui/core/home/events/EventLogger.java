package app.ui.core.home.events;

import common.foundation.app.support.analytics.EventTracker;

public final class EventLogger {

    public static final EventLogger INSTANCE = new EventLogger();

    public final void logEvent(String name, String label, String category) {
        // The bit mask and trailing marker let the tracker fill in its default arguments
        EventTracker.trackEvent(name, label, category, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 131064, null);
    }

    public final void logScreen(String name, String value) {
        // Mask 2044 sets bits 2 to 10, so the nine trailing nulls take their defaults and only
        // name and value are sent.
        EventTracker.trackView(name, value, null, null, null, null, null, null, null, null, null, 2044, null);
    }
}
