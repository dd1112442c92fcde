/*
 * Reads the default display's rotation constant through the app-wide context and multiplies it by
 * 90. ROTATION_0 to ROTATION_270 (0 to 3) thus become 0, 90, 180 or 270 degrees.
 */
package app.common.core.util.camera.rotation;

import android.content.Context;
import android.view.WindowManager;

import com.bramerel.edit.free.CameraApp;

/** The display rotation in degrees. */
public final class RotationProvider {
    private RotationProvider() {
    }

    public static int getRotation() {
        WindowManager wm = (WindowManager) CameraApp.getGlobalContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation() * 90;
    }
}
