/*
 * Compresses a bitmap toward a byte limit and builds time-stamped image names, both through the
 * static companion instance.
 */
package app.share.wx;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class ShareImageHelper {
    public static final Companion companion = new Companion();

    public static final class Companion {

        public final byte[] compressBitmap(Bitmap bitmap, int maxSize) {

            ByteArrayOutputStream baops = new ByteArrayOutputStream();
            // A full-quality PNG is tried first, and JPEG is used only if it exceeds maxSize.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baops);

            // lower the JPEG quality in steps of 10 until the data fits
            for (int options = 100; baops.toByteArray().length > maxSize && options != 10; options -= 10) {
                // Reset discards the previous attempt so the buffer holds one encoding; the last
                // pass uses quality 20, and the returned bytes may still exceed maxSize.
                baops.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baops);
            }

            return baops.toByteArray();
        }

        public final String generateName(String ext) {
            // A null ext yields just the millisecond timestamp; otherwise ext is a prefix, e.g.
            // "img_" followed by the digits.
            String imageName = ext == null ? String.valueOf(System.currentTimeMillis()) : ext + System.currentTimeMillis();
            return imageName;
        }

        public Companion() {
        }
    }

}
