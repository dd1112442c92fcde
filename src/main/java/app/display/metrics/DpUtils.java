/*
 * Converts dp to whole pixels with the system display density, rounded to the nearest pixel.
 */
package app.display.metrics;

import android.content.res.Resources;

public final class DpUtils {
    private DpUtils() {
    }

    public static int dp(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
