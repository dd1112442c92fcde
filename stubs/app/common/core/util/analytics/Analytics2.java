// Stand-in for the analytics SDK's numbered events (capture parameters): recorded through the shared
// analytics stand-in; nothing is sent.
package app.common.core.util.analytics;

import android.os.Bundle;

import common.foundation.app.support.analytics.EventTracker;

public final class Analytics2 {
    private Analytics2() {
    }

    public static void track(int eventId, Bundle params) {
        EventTracker.track(eventId, params);
    }
}
