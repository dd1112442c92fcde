package app.common.core.util.media.storage;

import android.content.Context;
import android.graphics.Bitmap;

import com.camera.app.feature.util.FileUtils;

import java.io.File;
import java.io.OutputStream;

/** Saves a taken photo as JPEG: into the app folder, or into the gallery folder the storage settings name. */
public final class EventTracker {
    private EventTracker() {
    }

    /** The saved path in the app folder, or null when it can't be written. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        return write(context, bitmap, FileUtils.createAppImagePath(context, ".jpg"));
    }

    /** The saved path in DCIM/Camera or the picked SD-card folder, added to the MediaStore; null on failure. */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap) {
        String path = write(context, bitmap, FileUtils.createImageFileWithSuffix(context, ".jpg"));
        if (path != null) {
            FileUtils.insertImageToMediaStore(context, new File(path), path);
        }
        return path;
    }

    private static String write(Context context, Bitmap bitmap, String path) {
        if (path == null) {
            return null;
        }
        try (OutputStream out = FileUtils.openOutputStream(context, path)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return null;
            }
            return path;
        } catch (Exception e) {
            return null;
        }
    }
}
