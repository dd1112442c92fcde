/*
 * Screen size and locale lookups. Width and height come as floats from the current display
 * metrics, getScreenSize casts them back to ints for a Point, and getDefaultLocale returns the JVM
 * default.
 */
package app.common.core.util.device;

import android.content.Context;
import android.graphics.Point;

import java.util.Locale;

public final class DisplayHelper {
    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Point getScreenSize(Context context) {
        return new Point((int) getScreenWidth(context), (int) getScreenHeight(context));
    }

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }
}
