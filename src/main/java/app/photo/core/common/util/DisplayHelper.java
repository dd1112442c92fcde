/*
 * Reads screen size in pixels and converts dp to pixels from the current resources' display
 * metrics.
 */
package app.photo.core.common.util;

import android.content.Context;

public final class DisplayHelper {
    private DisplayHelper() {}

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The result is not rounded. 16dp at density 2.0 gives 32.0 px.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
