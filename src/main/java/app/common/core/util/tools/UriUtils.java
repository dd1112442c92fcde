/*
 * Picks a path by scheme. Bare paths and file Uris return their path part, content Uris ask the
 * content resolver for the MediaStore DATA column, and anything else yields null.
 */
package app.common.core.util.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The file path of a file or media Uri; null when it has none. */
public final class UriUtils {
    private UriUtils() {
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            // A Uri with no scheme is treated as a plain path, and an empty path gives null.
            return uri == null || uri.getPath() == null || uri.getPath().isEmpty() ? null : uri.getPath();
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
