/*
 * Gives the collage screens two shared objects: PhotoService for picking, saving and handing on
 * photos, and Reporter for page-show and click events sent to EventTracker. Every save goes
 * through one write helper that creates the folder if needed and writes a time-stamped JPEG,
 * returning its path or null. The three save methods differ only in folder, file prefix, size and
 * quality. A saved path then feeds openSaveResult, which starts the saved page, or
 * openPhotoEditor, which offers the file to outside editors through a FileProvider URI.
 */
package app.photo.collage.common.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.bramerel.edit.free.CameraApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import common.foundation.app.support.analytics.EventTracker;
import app.shared.core.view.stats.PageInfo;
import quasanix.CompletePageActivity;

/** The collage screens' services: photos (pick, save, open the result) and reports. */
public final class BufferUtils {
    /**
     * Created once when the class loads; neither class has fields, so one instance serves every
     * screen.
     */
    private static final PhotoService PHOTO_SERVICE = new PhotoService();
    private static final Reporter REPORTER = new Reporter();

    private BufferUtils() {
    }

    public static PhotoService photoService() {
        return PHOTO_SERVICE;
    }

    public static Reporter analytics() {
        return REPORTER;
    }

    public static final class PhotoService {
        /** Opens the album picker (select_photo) for one photo; the result comes back under requestCode. */
        public void pickPhoto(Activity activity, int requestCode) {
            // The deep link is restricted to this app's package, so only an activity of this app
            // can resolve it and return the result.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("xapplink://com.shuizhuxjandroid.cameraaccts/select_photo?EDIT_MODE=20"))
                    .setPackage(activity.getPackageName());
            activity.startActivityForResult(intent, requestCode);
        }

        /** Saves the collage as a JPEG in Pictures/Collage; the path, or null on failure. */
        public String saveBitmap(Bitmap bitmap) {
            // The public Pictures folder on shared storage, written at JPEG quality 95.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Collage");
            return write(bitmap, dir, "collage_", 95);
        }

        /** A small copy in the cache for lists; the path, or null on failure. */
        public String saveThumbnail(Bitmap bitmap) {
            // A quarter of each side, never below 1 pixel, e.g. 1000×750 gives 250×187 by integer
            // division.
            int w = Math.max(1, bitmap.getWidth() / 4);
            int h = Math.max(1, bitmap.getHeight() / 4);
            return write(Bitmap.createScaledBitmap(bitmap, w, h, true),
                    new File(CameraApp.getGlobalContext().getCacheDir(), "collage_thumbs"), "thumb_", 80);
        }

        /** The collage in the cache, for the photo editor; the path, or null on failure. */
        public String saveEditBitmap(Bitmap bitmap) {
            // Same quality as the public save, but kept in the cache folder collage_edit.
            return write(bitmap, new File(CameraApp.getGlobalContext().getCacheDir(), "collage_edit"), "edit_", 95);
        }

        /** Opens the saved page with the saved collage. */
        public void openSaveResult(Activity activity, String layoutId, int pieceSize, String sourcePath,
                String thumbUrl, String source) {
            PageInfo statistic = new PageInfo();
            statistic.source = source;
            statistic.templateId = layoutId;
            // The same path is sent under two keys: as the image and as the cached original.
            activity.startActivity(new Intent(activity, CompletePageActivity.class)
                    .putExtra("image_path", sourcePath)
                    .putExtra("no_market_original_bitmap_cache_file_path", sourcePath)
                    .putExtra("extra_statistic", statistic)
                    .putExtra("puzzle_type", layoutId)
                    .putExtra("picture_count", pieceSize));
        }

        /** Hands the collage to a photo editor (ACTION_EDIT), through the chooser. */
        public void openPhotoEditor(Activity activity, String layoutId, int pieceSize, String path, String source) {
            // The authority is the package name plus .fileprovider, which must match a declared
            // FileProvider, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
            // Read and write grants let the chosen editor both open the file and save back through
            // the URI.
            Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(uri, "image/jpeg")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    .putExtra("form_source", source);
            // A null title gives the system's default chooser, which is shown even when a default
            // editor is set.
            activity.startActivity(Intent.createChooser(edit, null));
        }

        private static String write(Bitmap bitmap, File dir, String prefix, int quality) {
            // Creates missing folders; if the folder is absent and cannot be made, including when
            // a file sits at that path, nothing is written.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            // The name is the prefix, the current time in milliseconds and .jpg, e.g. collage_
            // followed by the time.
            File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // compress returning false gives null, and so does an IOException on opening or
                // closing the stream.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? file.getPath() : null;
            } catch (IOException e) {
                return null;
            }
        }
    }

    /** Reports of the collage screens, through the analytics stand-in. */
    public static final class Reporter {
        public void reportPageShow(String page, String source, String count, String extra, int flag,
                String userTag, String layoutId) {
            // Passes page, source, count, user tag and layout id, in that order.
            EventTracker.trackShow(page, source, count, userTag, layoutId);
        }

        public void reportClick(String button, String page) {
            // A plain click has no extra values, so both slots are null.
            report(button, page, null, null);
        }

        public void reportAction(String action, String page, String a3, String a4, String a5, String panel) {
            // The panel goes in the first extra slot and the second is null.
            report(action, page, panel, null);
        }

        public void reportButtonClick(String button, String page, String a3, String a4, String count, String layoutId) {
            // Count and layout id fill the two extra slots.
            report(button, page, count, layoutId);
        }

        private static void report(String name, String page, String a, String b) {
            // Every click kind ends here as one trackClick with a name, a page and two extra
            // slots.
            EventTracker.trackClick(name, page, a, b);
        }
    }
}
