// Stand-in for the statistics SDK's report call: recorded with the analytics stand-in
// (common.foundation.app.support.analytics.EventTracker); nothing is sent.
package com.filter.camera.common.stats.event.report;

import android.content.Context;

import common.foundation.app.support.analytics.EventTracker;

public final class Statistics {
    private Statistics() {
    }

    public static void report(Context context) {
        EventTracker.record("report", "feedback");
    }
}
