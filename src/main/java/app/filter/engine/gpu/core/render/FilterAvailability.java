package app.filter.engine.gpu.core.render;

import android.app.ActivityManager;
import android.content.Context;

/** Whether the device's GPU runs the filters that need OpenGL ES 3. */
public final class FilterAvailability {
    private FilterAvailability() {
    }

    public static boolean isAvailable(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
    }
}
