package lib.feature.common.ui.filter;

import android.content.Context;

/**
 * Starts a named flow of the app (the new-user guide is "new_guide"): the flow is recorded as the
 * running one, for the screens that take part in it to read.
 */
public final class FilterManager {
    private static final String PREFS = "flows";

    private FilterManager() {
    }

    public static void start(Context context, String flowName) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("running", flowName).apply();
    }
}
