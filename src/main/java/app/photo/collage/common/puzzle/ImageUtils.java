/*
 * Helpers for the collage screens. One turns a picked image's Uri into a file path and checks
 * whether that file exists. Another renders a view into a bitmap.
 */
package app.photo.collage.common.puzzle;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

public final class ImageUtils {
    private ImageUtils() {
    }

    /** The file path of a file: or content: Uri, or null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is treated like a file: Uri, so its path is used as is.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other Uris are asked for the MediaStore DATA column. Try-with-resources closes the
        // cursor on every path out.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** What the view shows, drawn into a bitmap of its size. */
    public static Bitmap getViewBitmap(View view) {
        // createBitmap fails on a zero size, so a view that is not laid out yet still gets a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
