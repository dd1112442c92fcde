/*
 * When a watermark is asked for, both save paths draw it on a mutable ARGB_8888 copy and leave the
 * caller's bitmap unchanged. They then call write(), which creates the folder, names the file from
 * the prefix and the current milliseconds, and compresses at quality 95. saveImage writes to the
 * camera folder and requests a media scan; saveBitmapToCache writes under cache/result.
 */
package app.camera.base.main.widget.storage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.camera.app.feature.util.FileUtils;
import com.shuizhuxjandroid.cameraaccts.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a photo as a JPEG: to the camera folder (DCIM/Camera), with the app's watermark when asked,
 * or, with saveBitmapToCache, a plain copy into the cache.
 */
public final class ImageSaver {
    private final Context context;
    private final String sourcePath;
    private final Bitmap bitmap;
    private final boolean watermark;

    public ImageSaver(Context context, String sourcePath, Bitmap bitmap, boolean watermark) {
        this.context = context;
        this.sourcePath = sourcePath;
        this.bitmap = bitmap;
        this.watermark = watermark;
    }

    public static String saveBitmapToCache(Context context, Bitmap bitmap, boolean watermark) {
        File dir = new File(context.getCacheDir(), "result");
        return write(watermark ? mark(context, bitmap) : bitmap, dir, "nwm_");
    }

    /** The saved file's path, or null on failure; the gallery is told about it. */
    public String saveImage() {
        String path = write(watermark ? mark(context, bitmap) : bitmap, FileUtils.getCameraDir(), "IMG_");
        if (path != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        return path;
    }

    private static Bitmap mark(Context context, Bitmap source) {
        Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        // Text size scales with the width but never drops below 12 px: a 1080 px wide picture gets
        // 45 px, and a 200 px one gets 12.
        paint.setTextSize(Math.max(12f, copy.getWidth() / 24f));
        String text = context.getString(R.string.app_name);
        // Puts the app name at the bottom right, with its end and baseline inset by half the text
        // size.
        new Canvas(copy).drawText(text, copy.getWidth() - paint.measureText(text) - paint.getTextSize() / 2,
                copy.getHeight() - paint.getTextSize() / 2, paint);
        return copy;
    }

    private static String write(Bitmap bitmap, File dir, String prefix) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // Two saves with the same prefix in the same millisecond get the same name, and the later
        // one overwrites the first.
        File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A failed compress or an IOException returns null, and saveImage then skips the scan.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out) ? file.getPath() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
