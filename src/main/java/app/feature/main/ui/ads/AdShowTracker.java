package app.feature.main.ui.ads;

import common.foundation.app.support.analytics.EventTracker;

/** Records each ad shown, by its unit, with the analytics. */
public final class AdShowTracker {
    public static final Companion Companion = new Companion();

    private AdShowTracker() {
    }

    public static final class Companion {
        public void record(String unit) {
            EventTracker.trackShow("ad_show", unit);
        }
    }
}
