package fhs.ufisfiuf.fiis.sih.editor.layer;

import android.graphics.Bitmap;

/** A layer of the editor: its image and where that image came from. */
public abstract class ImageSource {

    /** Where a layer's image came from. */
    public static class ImageInfo {
        public String path;
    }

    private final ImageInfo imageInfo = new ImageInfo();

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    /** The layer's bitmap; null for a layer drawn otherwise. */
    public Bitmap getBitmap() {
        return null;
    }
}
