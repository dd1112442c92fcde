/*
 * Gives any class one way to reach the process-wide Context held by CameraApp.
 */
package app.studio.base.camera;

import android.content.Context;

import com.bramerel.edit.free.CameraApp;

public final class AppContext {
    private AppContext() {
    }

    public static Context get() {
        return CameraApp.getGlobalContext();
    }
}
