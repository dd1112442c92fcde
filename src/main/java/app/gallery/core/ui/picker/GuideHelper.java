/*
 * Shows the camera guide toast once per page number, remembering it in GuidePrefs.
 */
package app.gallery.core.ui.picker;

import android.app.Activity;
import android.widget.Toast;

import com.shuizhuxjandroid.cameraaccts.R;

import app.common.core.util.prefs.GuidePrefs;

/** The camera's one-time gesture guide: shown once per page (1 grow-old, 3 camera). */
public final class GuideHelper {
    private GuideHelper() {
    }

    public static final class Launcher {
        private Launcher() {
        }

        public static void show(Activity activity, int page) {
            // Page 3 uses "camera_guide_3"; a missing key reads true, meaning not shown yet.
            String key = "camera_guide_" + page;
            if (!GuidePrefs.getBoolean(key, true)) return;
            // Cleared before the toast, so the guide never repeats for that page.
            GuidePrefs.setBoolean(key, false);
            Toast.makeText(activity, R.string.camera_guide, Toast.LENGTH_LONG).show();
        }
    }
}
