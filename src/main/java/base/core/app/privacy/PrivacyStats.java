/*
 * Counts the privacy dialog's shows, agreements and refusals, and records each new count to
 * analytics.
 */
package base.core.app.privacy;

import common.foundation.app.support.analytics.EventTracker;

/** Counts how the privacy dialog went in this process and reports each step. */
public final class PrivacyStats {
    /**
     * Static counters start at zero in each process, so each reported count covers the current
     * process only.
     */
    private static int shown;
    private static int agreed;
    private static int refused;

    private PrivacyStats() {
    }

    /**
     * Synchronized, so two threads never report the same count.
     */
    public static synchronized void onDialogShown() {
        shown++;
        EventTracker.record("privacy", "shown", shown);
    }

    public static synchronized void onAgreed() {
        agreed++;
        EventTracker.record("privacy", "agreed", agreed);
    }

    public static synchronized void onRefused() {
        refused++;
        EventTracker.record("privacy", "refused", refused);
    }
}
