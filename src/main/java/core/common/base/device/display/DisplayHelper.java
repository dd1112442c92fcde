/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package core.common.base.device.display;

import android.content.Context;

public final class DisplayHelper {
    private DisplayHelper() {
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, so 10 dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
