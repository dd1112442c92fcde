// Stand-in for the analytics SDK's event tracker: records each event in memory and sends nothing.
// The first commit calls this facade under many package names with positional, nullable fields
// (and a trailing mask/marker pair in the Kotlin "$default" form); every form lands here as one list.
package common.foundation.app.support.analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EventTracker {
    private static final int KEPT = 200;
    private static final List<String> EVENTS = new ArrayList<>();

    private EventTracker() {
    }

    public static void trackShow(Object... fields) { record("show", fields); }

    public static void trackClick(Object... fields) { record("click", fields); }

    public static void trackResult(Object... fields) { record("event", fields); }

    public static void trackView(Object... fields) { record("show", fields); }

    public static void trackPage(Object... fields) { record("show", fields); }

    public static void trackEvent(Object... fields) { record("event", fields); }

    public static void trackShortEvent(Object... fields) { record("event", fields); }

    public static void track(Object... fields) { record("event", fields); }

    public static void reportShow(Object... fields) { record("show", fields); }

    public static void reportClick(Object... fields) { record("click", fields); }

    public static void logShow(Object... fields) { record("show", fields); }

    public static void logClick(Object... fields) { record("click", fields); }

    public static void logEvent(Object... fields) { record("event", fields); }

    public static void logEventDetailed(Object... fields) { record("event", fields); }

    public static void logResult(Object... fields) { record("result", fields); }

    /** Records one event: its kind, then its fields as given. */
    public static synchronized void record(String kind, Object... fields) {
        if (EVENTS.size() == KEPT) EVENTS.remove(0);
        EVENTS.add(kind + " " + Arrays.toString(fields));
    }

    /** The events recorded so far in this process, oldest first (at most the last 200). */
    public static synchronized List<String> recorded() {
        return new ArrayList<>(EVENTS);
    }
}
