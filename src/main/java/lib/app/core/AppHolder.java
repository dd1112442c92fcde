/*
 * Hands out the application-wide context that CameraApp holds, for code that has no context of its
 * own.
 */
package lib.app.core;

import android.content.Context;

import com.bramerel.edit.free.CameraApp;

/** The application context. */
public final class AppHolder {
    private AppHolder() {
    }

    public static Context getContext() {
        return CameraApp.getGlobalContext();
    }
}
