/*
 * Tells whether the activity's window has a notch and how tall it is, using the top safe inset of
 * the display cutout; hasNotch counts any height above zero as a notch.
 */
package app.screen.notch;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/** The display cutout (notch) of the activity's window. */
public final class NotchUtils {
    private NotchUtils() {
    }

    public static boolean hasNotch(Activity activity) {
        return getNotchHeight(activity) > 0;
    }

    public static int getNotchHeight(Activity activity) {
        // DisplayCutout exists only from API 28, so older systems report no notch.
        if (Build.VERSION.SDK_INT < 28) {
            return 0;
        }
        // getRootWindowInsets is null while the decor view is not attached, so an early call gives
        // 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
