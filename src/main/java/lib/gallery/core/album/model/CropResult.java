package lib.gallery.core.album.model;

import android.graphics.Bitmap;

/**
 * What loading an image for the crop screen gave: type 0 a saved path (no crop needed), 1 a bitmap
 * to crop freely, 2 a bitmap to crop to the target size. The constructor takes the mask of the
 * arguments left at their defaults (2: bitmap, 4: path).
 */
public final class CropResult {
    private final int type;
    private final Bitmap bitmap;
    private final String path;

    public CropResult(int type, Bitmap bitmap, String path, int mask, Object marker) {
        this.type = type;
        this.bitmap = (mask & 2) != 0 ? null : bitmap;
        this.path = (mask & 4) != 0 ? null : path;
    }

    public int getType() {
        return type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }
}
