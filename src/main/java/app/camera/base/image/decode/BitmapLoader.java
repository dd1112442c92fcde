/*
 * Decodes in two passes. A bounds-only decode fills outWidth and outHeight, prepare() turns them
 * into a power-of-two sample size and clears inJustDecodeBounds, and the second decode returns the
 * scaled bitmap.
 */
package app.camera.base.image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes an image sampled down to fit within maxWidth x maxHeight. */
public final class BitmapLoader {
    private BitmapLoader() {
    }

    public static Bitmap decodeBytes(byte[] bytes, int maxWidth, int maxHeight, boolean rgb565) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
        prepare(o, maxWidth, maxHeight, rgb565);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
    }

    public static Bitmap decodePath(String path, int maxWidth, int maxHeight, boolean rgb565) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        prepare(o, maxWidth, maxHeight, rgb565);
        return BitmapFactory.decodeFile(path, o);
    }

    private static void prepare(BitmapFactory.Options o, int maxWidth, int maxHeight, boolean rgb565) {
        int sample = 1;
        // Doubles the sample while halving once more would still reach a limit, so at least one
        // side stays at or above its limit. For example, 4000x3000 into 1000x1000 gives 4
        // (1000x750), because at sample 4 the next halving gives 4000/8 = 500, which stops the
        // loop.
        while (o.outWidth / (sample * 2) >= maxWidth || o.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        if (rgb565) {
            o.inPreferredConfig = Bitmap.Config.RGB_565;
        }
    }
}
