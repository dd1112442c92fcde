// Stand-in for the ad SDK's lifecycle hooks (common.ads.sdk.core.api.*): there is no ad network to
// notify, so a resumed splash is only recorded with the analytics stand-in.
package common.ads.sdk.core.api;

import common.foundation.app.support.analytics.EventTracker;

public final class AdLifecycle {
    private AdLifecycle() {
    }

    public static void onSplashResume() {
        EventTracker.record("ad", "splash_resume");
    }
}
