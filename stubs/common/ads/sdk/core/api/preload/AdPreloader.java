// Stand-in for the ad SDK's preloader (common.ads.sdk.core.api.*): no ad network is reached, so a
// preload request is only recorded with the analytics stand-in.
package common.ads.sdk.core.api.preload;

import android.app.Activity;

import common.foundation.app.support.analytics.EventTracker;

public final class AdPreloader {
    private AdPreloader() {
    }

    public static void preload(Activity activity) {
        EventTracker.record("ad", "preload", activity.getClass().getSimpleName());
    }
}
