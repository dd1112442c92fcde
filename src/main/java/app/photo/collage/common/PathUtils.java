package app.photo.collage.common;

import android.net.Uri;

import java.io.File;

/** What Glide loads for a path: a File for a local path, else the path as a Uri. */
public final class PathUtils {
    private PathUtils() {
    }

    public static Object toLoadModel(String path) {
        if (path == null) {
            return null;
        }
        return path.startsWith("/") ? new File(path) : Uri.parse(path);
    }
}
