package fhs.ufisfiuf.fiis.sih.faceplay;

import android.graphics.Bitmap;

/** Prepares a picked photo for a face page: one no larger than MAX_SIDE on its longer side. */
public final class BitmapProcessor {
    public static final BitmapProcessor INSTANCE = new BitmapProcessor();
    static final int MAX_SIDE = 1280;

    private BitmapProcessor() {
    }

    public Bitmap process(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side,
                bitmap.getHeight() * MAX_SIDE / side, true);
    }
}
