package app.main.core.config;

import android.content.pm.ApplicationInfo;

import com.bramerel.edit.free.CameraApp;

/** Build flags: enabled in a debuggable build, where pages skip their minimum loading time. */
public final class AppFlags {
    public static final AppFlags instance = new AppFlags();

    private AppFlags() {
    }

    public boolean isDebuggable() {
        return (CameraApp.getGlobalContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
