/*
 * Multiplies dp by the display density factor without rounding; for example, 16 dp at density 2.0
 * gives 32.0 px.
 */
package app.camera.core.ui;

import android.content.Context;

/** Converts density-independent pixels to pixels. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
