package app.gallery.core.data.recent;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/** The newest photo of the device's gallery. */
public final class RecentPhotoHelper {
    private RecentPhotoHelper() {
    }

    /** Its file path; null when there is none or it can't be read. */
    public static String getLastPhoto(Context context) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception ignored) {
        }
        return null;
    }
}
