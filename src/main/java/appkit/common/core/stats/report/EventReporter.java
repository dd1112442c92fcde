package appkit.common.core.stats.report;

/** Reports an event with its fields to the analytics. */
public final class EventReporter {
    public static void report(String name, Object... fields) {
        Object[] all = new Object[fields.length + 1];
        all[0] = name;
        System.arraycopy(fields, 0, all, 1, fields.length);
        common.foundation.app.support.analytics.EventTracker.trackEvent(all);
    }
}
