// Stand-in for the ad SDK's banner and feed slots of the camera screen (outside ad service): no ad
// is fetched; each request is recorded through the shared analytics stand-in.
package app.camera.core.main.helper;

import android.app.Activity;

import common.foundation.app.support.analytics.EventTracker;

public final class AdManager {
    private AdManager() {
    }

    public static void showBanner(Activity activity, int slot) {
        EventTracker.trackShow("ad_banner", slot);
    }

    public static void showFeed(Activity activity) {
        EventTracker.trackShow("ad_feed");
    }
}
