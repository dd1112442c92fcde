/*
 * Multiplies dp by the display density and rounds, so 3 dp at density 2.75 gives 8.25, which
 * rounds to 8.
 */
package app.common.lib.util.display.metrics;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    /** dp in pixels, rounded. */
    public static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
