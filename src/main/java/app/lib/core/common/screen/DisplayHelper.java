/*
 * Converts dp to pixels by display density and rounds: 10 dp at density 2.75 gives 28.
 */
package app.lib.core.common.screen;

import android.content.Context;

public final class DisplayHelper {
    private DisplayHelper() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
