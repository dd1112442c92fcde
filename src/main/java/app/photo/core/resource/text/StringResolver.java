package app.photo.core.resource.text;

import com.bramerel.edit.free.CameraApp;

/** Reads a string resource from the app's context; null when it can't be read. */
public final class StringResolver {
    private StringResolver() {}

    public static String resolve(int resId) {
        try {
            return CameraApp.getGlobalContext().getString(resId);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
