/*
 * Returns the application's global context from CameraApp, for code that has no context at hand.
 */
package base.core.app;

import android.content.Context;

import com.bramerel.edit.free.CameraApp;

/** The process's application context. */
public final class AppContext {
    private AppContext() {
    }

    public static Context get() {
        return CameraApp.getGlobalContext();
    }
}
