package app.studio.base.camera.mode;

import android.content.Context;

import app.studio.base.camera.AppContext;

/** The restricted (basic) mode, in which paid templates and guides are left out. */
public final class AppMode {
    private AppMode() {
    }

    public static boolean isRestricted() {
        return AppContext.get().getSharedPreferences("app_mode", Context.MODE_PRIVATE).getBoolean("restricted", false);
    }
}
