package app.filter.core.base.lib.device;

import android.content.Context;

/** Device facts: a tablet is a screen at least 600dp on its short side. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
