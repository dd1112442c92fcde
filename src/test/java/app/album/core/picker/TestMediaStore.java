/*
 * A content provider registered under the MediaStore authority that keeps image rows in an
 * in-memory SQLite table, so picker code querying MediaStore sees only what tests add. addImage
 * writes a solid-colour JPEG to disk and inserts a row with its path, bucket and dates through the
 * content resolver; query, insert, update and delete go straight to the one table and ignore the
 * URI.
 */
package app.album.core.picker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** The device's MediaStore for tests: an images table behind the "media" authority. */
public class TestMediaStore extends ContentProvider {
    private SQLiteOpenHelper db;

    public static void install() {
        // Must be called before addImage, because the insert reaches this provider only through
        // the registered authority.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes a w x h JPEG into dir and adds it to MediaStore under the bucket; returns its path. */
    public static String addImage(Context context, File dir, String name, long bucketId, String bucket, int w, int h, long modified)
            throws Exception {
        // Missing parent folders are created, and an existing file of the same name is
        // overwritten.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        // Both dates take the same value, so sorting by either gives the same order.
        values.put(MediaStore.Images.Media.DATE_ADDED, modified);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    @Override
    public boolean onCreate() {
        // A null database name makes SQLiteOpenHelper keep the database in memory, so the rows
        // last only as long as this provider.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                // The column names are the values of the MediaStore constants used in addImage, so
                // values inserted by those keys land in these columns.
                d.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                        + " bucket_display_name TEXT, date_modified INTEGER, date_added INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int o, int n) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Projection, filter and sort order go to SQLite as given; no grouping is applied.
        return db.getReadableDatabase().query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the given URI with the new row id appended, as a real MediaStore insert does.
        return ContentUris.withAppendedId(uri, db.getWritableDatabase().insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.getWritableDatabase().delete("images", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.getWritableDatabase().update("images", values, selection, args);
    }
}
