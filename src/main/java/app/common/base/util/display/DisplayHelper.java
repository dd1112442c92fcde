/*
 * Reads the width and height from the current display metrics of the context's resources and packs
 * them into a Point. It keeps no state.
 */
package app.common.base.util.display;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class DisplayHelper {
    /** The screen's width and height in pixels. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
