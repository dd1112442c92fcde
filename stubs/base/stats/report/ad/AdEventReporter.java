// Stand-in for the ad-statistics reporter: records the ad event with the analytics stand-in
// (common.foundation.app.support.analytics.EventTracker) and sends nothing.
package base.stats.report.ad;

import common.foundation.app.support.analytics.EventTracker;

public final class AdEventReporter {
    private AdEventReporter() {
    }

    public static void report(String page, String adPosId, String type) {
        EventTracker.record("ad", page, adPosId, type);
    }
}
