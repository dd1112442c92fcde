/*
 * Holds the file paths and crop rectangle for one cutout and loads its bitmaps on demand through
 * BitmapCache. Only the thumbnail is kept in memory after loading.
 */
package app.photo.camera.core.cutout.segment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import fhs.ufisfiuf.fiis.sih.editor.layer.ImageSource;
import app.photo.camera.core.cutout.cache.BitmapCache;

/**
 * Cutout result.
 */

public class CutoutResult {
    public String maskPath;
    public String imagePath;
    public String thumbPath;
    public Rect cropRect;

    // Cache thumbnail
    public Bitmap bitmap;

    public CutoutResult() {
    }

    /**
     * Mask and thumbnail point to the same file and imagePath stays null, so loadImage returns
     * null for results built this way.
     */
    public CutoutResult(ImageSource src) {
        maskPath = src.getImageInfo().path;
        thumbPath = src.getImageInfo().path;
        bitmap = src.getBitmap();
    }

    public Bitmap loadMask() {
        if (TextUtils.isEmpty(maskPath)) {
            return null;
        }
        return BitmapCache.getInstance().loadBitmap(maskPath);
    }

    /**
     * Returns the held bitmap first. Only when that is null is thumbPath read, and the loaded
     * bitmap is kept for later calls.
     */
    public Bitmap loadThumbnail() {
        if (bitmap != null) {
            return bitmap;
        }
        if (TextUtils.isEmpty(thumbPath)) {
            return null;
        }
        bitmap = BitmapCache.getInstance().loadBitmap(thumbPath);
        return bitmap;
    }

    public Bitmap loadImage() {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        return BitmapCache.getInstance().loadBitmap(imagePath);
    }

    /**
     * Paths and the bitmap reference are shared with the original. cropRect gets a new Rect, so
     * changing one rectangle does not affect the other.
     */
    public CutoutResult copy() {
        CutoutResult copy = new CutoutResult();
        copy.maskPath = maskPath;
        copy.imagePath = imagePath;
        copy.thumbPath = thumbPath;
        copy.bitmap = bitmap;
        if (cropRect != null) {
            copy.cropRect = new Rect(cropRect);
        }
        return copy;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
