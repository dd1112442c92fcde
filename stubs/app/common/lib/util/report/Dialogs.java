// Stand-in for the analytics SDK's event calls in the form the music photo screen makes them
// (Dialogs.show / showDefault with the Kotlin default-argument mask): records through the shared
// analytics stand-in.
package app.common.lib.util.report;

import common.foundation.app.support.analytics.EventTracker;

public final class Dialogs {
    private Dialogs() {
    }

    public static void show(Object... fields) {
        EventTracker.record("click", fields);
    }

    public static void showDefault(Object... fields) {
        EventTracker.record("show", fields);
    }
}
