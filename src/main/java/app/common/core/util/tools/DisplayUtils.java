/*
 * Display checks reached through the nested Impl class, using the window manager of the app-wide
 * context.
 */
package app.common.core.util.tools;

import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.bramerel.edit.free.CameraApp;

/** Display facts. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static final class Impl {
        private Impl() {
        }

        /** True when the default display has a cutout. */
        public static boolean hasNotch() {
            // Display.getCutout exists only from API 29 (Q), so older systems always report no
            // cutout.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false;
            WindowManager wm = (WindowManager) CameraApp.getGlobalContext().getSystemService(android.content.Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            return display.getCutout() != null;
        }
    }
}
